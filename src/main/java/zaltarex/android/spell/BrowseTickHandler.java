package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

/**
 * Timer tick for automatic browsing. Each call moves owner.modeStep at most one step, and nothing
 * runs once the activity is finished or paused.
 */
final class BrowseTickHandler extends Handler {
	final ActivityBrowse owner;

	BrowseTickHandler(ActivityBrowse activity) {
		super();
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg)	{
		super.handleMessage(msg);
		if (owner.exited || owner.paused)
			return;
		// wordTicks counts ticks since the word appeared. A delayed meaning shows after
		// ticDelay ticks.
		owner.wordTicks++;
		if (owner.wordTicks >= owner.ticDelay)	{
			if (owner.delayReadChinese)
				owner.txtMean.setText(owner.mean);
		}
		// State 9 is the gap before the next word. With timeBetweenTwoWords 10, 10 / 3 * 2 is 6, so
		// the meaning shows from tick 7 and the word changes at tick 10.
		if (owner.modeStep == 9)	{
			owner.ticCnt++;
			if (owner.ticCnt > owner.timeBetweenTwoWords / 3 * 2)	{
				if (owner.delayReadChinese)
					owner.txtMean.setText(owner.mean);
			}
			if (owner.ticCnt >= owner.timeBetweenTwoWords)	{
				owner.index++;
				if (owner.index == owner.total)	{
					owner.stimer.cancel();
					// At the end of the list, loop restarts from the first word; otherwise the
					// user is asked.
					if (owner.loop)	{
						owner.index = 0;
						owner.showWord();
					}
					else	{
						if (AppUtils.runImport(owner, "", 
								"自动浏览结束。再来一次吗？" + "\n\n" + 
								"提示：如果希望浏览结束时自动从头开始，可以在设置中打开“自动循环”开关。", "是", "否"))	{
							owner.index = 0;
							owner.showWord();
						}
						else	{
							owner.exitBrowse();
						}
					}
				}
				else	{
					owner.stimer.cancel();
					owner.showWord();
				}
			}
		}
		else if (!owner.wordSound.isPlaying())	{
			switch (owner.modeStep)	{
			case 1:
				break;
			// After wordPauseTime silent ticks, the word repeats until sndStep reaches
			// wordRepeatTimes, where 0 means no repeat. Next comes spelling, unless already done,
			// then the meaning, then sample sentences, and otherwise the gap.
			case 2:
				owner.wordStep++;
				if (owner.wordStep >= owner.wordPauseTime)	{
					owner.sndStep++;
					if (owner.sndStep < owner.wordRepeatTimes 
							&& owner.wordRepeatTimes != 0)	{
						owner.modeStep = 1;
						owner.wordStep = 0;
						if (AppState.soundManager.playSound(owner.wordSound, owner.word, 0,
								true, owner.speechListener, "Word") == -1)
							owner.modeStep = 2;
					}
					else if (owner.readSpell && !owner.spellDone)	{
						owner.spellPos = 0;
						owner.modeStep = 3;
						owner.playSpellLetter();
					}
					else if (owner.readMean)	{
						int l = AppState.soundManager.playSound(
								owner.wordSound, owner.word + "|" + owner.mean, 
								1, false, owner.speechListener, "Mean");
						// -1 means nothing could play, so it moves straight on to the next stage.
						if (l != -1)
							owner.modeStep = 5;
						else	{
							owner.modeStep = 6;
						}
					}
					else if (owner.readSampleMode != 4 && owner.samplelist != null)	{
						owner.modeStep = 7;
						int l = AppState.soundManager.playSound(
								owner.wordSound, owner.samplelist[owner.sampleIdx].sentence, 
								2, true, owner.speechListener, "ESentence");
						if (l == -1)	{
							owner.modeStep = 8;
						}
					}
					else
						owner.modeStep = 9;
				}
				break;
			case 3:
				break;
			case 4:
				// Runs after each spelled letter. After the last letter the whole word plays once
				// on a fresh player, and spellDone stops state 2 from spelling it again.
				if (owner.spellPos < owner.word.length() - 1)	{
					owner.spellPos++;
					owner.modeStep = 3;
					owner.playSpellLetter();
				}
				else	{
					owner.spellDone = true;
					owner.txtWord.setText(owner.word);
					owner.modeStep = 1;
					owner.wordSound.release();
					owner.wordSound = new SafeMediaPlayer();
					owner.wordSound.setOnCompletionListener(owner);
					int l = AppState.soundManager.playSound(owner.wordSound, owner.word, 0, 
							true, owner.speechListener, "Word");
					// If the word cannot play, it goes straight to the pause with wordStep
					// cleared.
					if (l == -1)
						owner.modeStep = 2;
					owner.wordStep = 0;
				}
				break;
			case 5:
				break;
			case 6:
				if (owner.readSampleMode != 4 && owner.samplelist != null)	{
					owner.modeStep = 7;
					int l = AppState.soundManager.playSound(
							owner.wordSound, owner.samplelist[owner.sampleIdx].sentence, 
							2, true, owner.speechListener, "ESentence");
					if (l == -1)	{
						owner.modeStep = 8;
					}
				}
				else	{
					owner.modeStep = 9;
				}
				break;
			case 7:
				break;
			case 8:
				{
					CharSequence e, c;
					// Modes 0 and 1 read only one sample. Other modes step through every sample
					// until the last.
					if (owner.readSampleMode == 0 || owner.readSampleMode == 1 || owner.sampleIdx == owner.samplelist.length - 1)
						owner.modeStep = 9;
					else	{
						owner.sampleIdx++;
						String htmlText = AppUtils.highlightKeyword(owner.samplelist[owner.sampleIdx].sentence, owner.highlightWords);
						e = Html.fromHtml(htmlText);
						htmlText = owner.samplelist[owner.sampleIdx].translation;
						c = htmlText;
						owner.txtESample.setText(e);
						owner.txtCSample.setText(c);
						owner.modeStep = 7;
						int l = AppState.soundManager.playSound(
								owner.wordSound, owner.samplelist[owner.sampleIdx].sentence, 
								2, true, owner.speechListener, "ESentence");
						if (l == -1)	{
							owner.modeStep = 8;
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
