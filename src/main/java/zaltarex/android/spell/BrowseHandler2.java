package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

/**
 * Timer tick for automatic browsing. Each call moves owner.playState at most one step, and nothing
 * runs once the activity is finished or paused.
 */
final class BrowseHandler2 extends Handler {
	final ActivityBrowse owner;

	BrowseHandler2(ActivityBrowse activity) {
		super();
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg)	{
		super.handleMessage(msg);
		if (owner.finished || owner.finished || owner.paused)
			return;
		// wordRepeatCount counts ticks since the word appeared. A delayed meaning shows after
		// tickDelay ticks.
		owner.wordRepeatCount++;
		if (owner.wordRepeatCount >= owner.tickDelay)	{
			if (owner.delayMean)
				owner.txtMean.setText(owner.mean);
		}
		// State 9 is the gap before the next word. With timeBetweenWords 10, 10 / 3 * 2 is 6, so
		// the meaning shows from tick 7 and the word changes at tick 10.
		if (owner.playState == 9)	{
			owner.tickCount++;
			if (owner.tickCount > owner.timeBetweenWords / 3 * 2)	{
				if (owner.delayMean)
					owner.txtMean.setText(owner.mean);
			}
			if (owner.tickCount == owner.timeBetweenWords)	{
				owner.wordIdx++;
				if (owner.wordIdx == owner.wordTotal)	{
					owner.timer.cancel();
					// At the end of the list, autoLoop restarts from the first word; otherwise the
					// user is asked.
					if (owner.autoLoop)	{
						owner.wordIdx = 0;
						owner.showWord();
					}
					else	{
						if (AppUtils.runImport(owner, "", 
								"自动浏览结束。再来一次吗？" + "\n\n" + 
								"提示：如果希望浏览结束时自动从头开始，可以在设置中打开“自动循环”开关。", "是", "否"))	{
							owner.wordIdx = 0;
							owner.showWord();
						}
						else	{
							owner.exitBrowse();
						}
					}
				}
				else	{
					owner.timer.cancel();
					owner.showWord();
				}
			}
		}
		else if (!owner.wordSound.isPlaying())	{
			switch (owner.playState)	{
			case 1:
				break;
			// After wordPauseTime silent ticks, the word repeats until sampleCount reaches
			// wordRepeatTimes, where 0 means no repeat. Next comes spelling, unless already done,
			// then the meaning, then sample sentences, and otherwise the gap.
			case 2:
				owner.wordStep++;
				if (owner.wordStep >= owner.wordPauseTime)	{
					owner.sampleCount++;
					if (owner.sampleCount < owner.wordRepeatTimes 
							&& owner.wordRepeatTimes != 0)	{
						owner.playState = 1;
						owner.wordSound.start();
					}
					else if (owner.spellSound && !owner.sentenceReady)	{
						owner.spellIdx = 0;
						owner.playState = 3;
						owner.playWordSound();
					}
					else if (owner.meanSound)	{
						int l = AppState.wordStats.playSound(
								owner.wordSound, owner.word + "|" + owner.mean, 
								1, false, owner.wordSession, "Mean");
						// -1 means nothing could play, so it moves straight on to the next stage.
						if (l != -1)
							owner.playState = 5;
						else	{
							owner.playState = 6;
						}
					}
					else if (owner.readSampleMode != 4 && owner.samples != null)	{
						owner.playState = 7;
						int l = AppState.wordStats.playSound(
								owner.wordSound, owner.samples[owner.sampleIdx].sentence, 
								2, true, owner.wordSession, "ESentence");
						if (l == -1)	{
							owner.playState = 8;
						}
					}
					else
						owner.playState = 9;
				}
				break;
			case 3:
				break;
			case 4:
				// Runs after each spelled letter. After the last letter the whole word plays once
				// on a fresh player, and sentenceReady stops state 2 from spelling it again.
				if (owner.spellIdx < owner.word.length() - 1)	{
					owner.spellIdx++;
					owner.playState = 3;
					owner.playWordSound();
				}
				else	{
					owner.sentenceReady = true;
					owner.txtWord.setText(owner.word);
					owner.playState = 1;
					owner.wordSound = new SafeMediaPlayer();
					owner.wordSound.setOnCompletionListener(owner);
					int l = AppState.wordStats.playSound(owner.wordSound, owner.word, 0, 
							true, owner.wordSession, "Word");
					// If the word cannot play, it goes straight to the pause with wordStep
					// cleared.
					if (l == -1)
						owner.playState = 2;
					owner.wordStep = 0;
				}
				break;
			case 5:
				break;
			case 6:
				if (owner.readSampleMode != 4 && owner.samples != null)	{
					owner.playState = 7;
					int l = AppState.wordStats.playSound(
							owner.wordSound, owner.samples[owner.sampleIdx].sentence, 
							2, true, owner.wordSession, "ESentence");
					if (l == -1)	{
						owner.playState = 8;
					}
				}
				else	{
					owner.playState = 9;
				}
				break;
			case 7:
				break;
			case 8:
				{
					CharSequence e, c;
					// Modes 0 and 1 read only one sample. Other modes step through every sample
					// until the last.
					if (owner.readSampleMode == 0 || owner.readSampleMode == 1 || owner.sampleIdx == owner.samples.length - 1)
						owner.playState = 9;
					else	{
						owner.sampleIdx++;
						String htmlText = AppUtils.highlightKeyword(owner.samples[owner.sampleIdx].sentence, owner.styleSheet);
						e = Html.fromHtml(htmlText);
						htmlText = owner.samples[owner.sampleIdx].translation;
						c = htmlText;
						owner.txtESample.setText(e);
						owner.txtCSample.setText(c);
						owner.playState = 7;
						int l = AppState.wordStats.playSound(
								owner.wordSound, owner.samples[owner.sampleIdx].sentence, 
								2, true, owner.wordSession, "ESentence");
						if (l == -1)	{
							owner.playState = 8;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
