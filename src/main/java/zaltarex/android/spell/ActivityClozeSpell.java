/*
 * Runs a fill-in-the-blank spelling drill over the word ids in AppState.reviewCounts. For each
 * word it picks a random example sentence with a blank, reads the answer typed on the custom
 * keyboard and marks it right or wrong. prepareRound sets up a round and showCurrentWord draws the
 * item at index. submitAnswer either reveals the answer through showWrongAnswer or arms a timer
 * through scheduleAutoNext, and nextQuestion moves on and closes rounds. index, count, retryFlags
 * and wrongCount are the shared round state. In practice mode the missed words are packed into a
 * new round until a round has no misses, while test mode ends after one round with a score dialog.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

// 例句填空
public class ActivityClozeSpell extends SpellActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	TextView chineseView, sentenceView, statusView, returnButton, markButton,
			skipButton;
	/**
	 * One label list shared by both popups; it is cleared and refilled before each PopMenu is
	 * built, so a popup's positions always match the labels added just before it.
	 */
	ArrayList marks = new ArrayList();
	PopMenu markPopup;
	ListView markList;
	boolean pending = false;
	CheckBox soundCheck, showChineseCheck;
	EditText wordInput;
	ClozeItem currentItem;

	Handler uiHandler;
	/**
	 * index is the position in AppState.reviewCounts of the current question; round is zero-based
	 * and shown to the user as round + 1.
	 */
	int index, round;

	/**
	 * count starts at the full length of AppState.reviewCounts and shrinks at each review round to
	 * the number of words missed, so only the first count slots of reviewCounts are live.
	 */
	int count;
	/**
	 * retryFlags[i] is true when the word at position i was missed in the current round;
	 * prepareRound uses these flags to choose which ids carry into the next round.
	 */
	boolean[] retryFlags;
	int wrongCount;
	/**
	 * Only showWrongAnswer sets this; in practice mode a later submit then advances, and in test
	 * mode later submits are ignored until the next word.
	 */
	boolean answered;
	boolean destroyed = false;
	SafeMediaPlayer soundPlayer = new SafeMediaPlayer();
	ImageView rightWrongImage;
	/**
	 * Set in onCreate from the presence of a "TestMode" intent extra.
	 */
	boolean testMode;

	PopMenu functionsPopup;
	ListView functionsList;
	TextView functionsButton;
	String word;
	String meaning;
	String phonetic;

	/**
	 * Resets index and wrongCount. Round 0 clears one flag per word and keeps all count words.
	 * Later rounds pack the flagged ids to the front of AppState.reviewCounts in their old order,
	 * clear the first newCount flags and shrink count. Example: count 5 with flags at 1 and 3
	 * gives reviewCounts[0]=old[1], reviewCounts[1]=old[3], count=2. Packing in place works
	 * because newCount never exceeds i, so a slot is written only after it has been read.
	 */
	private int prepareRound(int round) {
		this.round = round;
		wrongCount = 0;
		index = 0;

		if (round == 0) {
			// 新一轮开始
			retryFlags = new boolean[count];
			for (int i = 0; i < count; ++i)
				retryFlags[i] = false;
			return count;
		} else {
			// 开始复习循环
			int newCount = 0;
			for (int i = 0; i < count; ++i) {
				if (retryFlags[i]) {
					AppState.reviewCounts[newCount] = AppState.reviewCounts[i];
					++newCount;
				}
			}
			for (int i = 0; i < newCount; ++i)
				retryFlags[i] = false;
			count = newCount;
			return count;
		}
	}

	/**
	 * At most one auto-advance timer lives at a time, held here and null when none; period is the
	 * tick interval in milliseconds and elapsed is reset to zero each time a wait starts.
	 */
	Timer timer = null;
	// 多久检查一次
	int period = 100;
	// 已经消失了多久
	int elapsed = 0;

	/**
	 * Replaces the " ______ " blank with the answer in bold green HTML, or shows the bare word
	 * when no sentence was found. It marks the word as missed for this round, and in test mode
	 * enables skip and adds the word id to AppState.recentWords.
	 */
	private void showWrongAnswer() {
		rightWrongImage.setVisibility(View.VISIBLE);
		rightWrongImage.setImageResource(R.drawable.wrong);
		answered = true;
		
		if( currentItem != null ) {
			// 显示填空答案
			sentenceView.setText(Html.fromHtml(currentItem.sentence.replace(" ______ ", 
					"<font color='#00a000'><b> " +currentItem.answer+" </b></font>")));		
		} else {
			// 无例句时只显示单词
			sentenceView.setText(word);
		}

		if (!testMode)
			markButton.setVisibility(View.VISIBLE);

		// Counting only the first miss keeps wrongCount equal to the number of distinct missed
		// words, even when the same word is resubmitted wrongly several times.
		if (retryFlags[index] == false)
			++wrongCount;
		retryFlags[index] = true;
		// Selecting the wrong text lets the next typing replace it.
		wordInput.selectAll();

		if (testMode) {
			skipButton.setEnabled(true);
			
			// 加入最近操作列表
			IntRecord o = new IntRecord();
			o.value = AppState.reviewCounts[index];
			AppState.recentWords.add(o);
		}
	}

	/**
	 * Cancels any earlier timer first so two timers never tick together; the task, given
	 * uiHandler, first runs after 10 ms and then every period milliseconds.
	 */
	private void scheduleAutoNext() {
		cancelTimer();
		elapsed = 0;
		timer = new Timer();
		SpellTimerTask task = new SpellTimerTask(uiHandler);
		timer.schedule(task, 10, period);
	}

	/**
	 * Loads word, meaning and phonetic for entry reviewCounts[index]. It builds the key for
	 * pickRandomQuestion as the word alone, or "word|r" when the variant index returns a non-empty
	 * r. It fetches the article without a view. With no article, currentItem is null and the
	 * meaning is shown instead of a sentence. It then resets the input and answered. Status
	 * example: round 0, count 20, index 3 shows round 1, 20 words, 17 left.
	 */
	private void showCurrentWord() {
		int wId = AppState.reviewCounts[index];

		rightWrongImage.setVisibility(View.INVISIBLE);

		word = AppState.settings.allEntries.get(AppState.reviewCounts[index]).word;
		meaning = AppState.settings.allEntries
				.get(AppState.reviewCounts[index]).meaning;
		phonetic = AppState.settings.allEntries
				.get(AppState.reviewCounts[index]).phonetic;

		String word2 = word;
		String referTo = DictionaryManager.varyIndex.lookup(word2);
		if (referTo.equals(""))
			referTo = word2;
		else
			referTo = word2 + "|" + referTo;

		ArticleParser art = DictionaryManager.showWord(word2, null, null).article;

		if (art == null) {
			currentItem = null;
		} else {
			currentItem = art.pickRandomQuestion(referTo);
		}

		markButton.setText("" + AppState.progressCounts[wId]);
		if (!testMode)
			markButton.setVisibility(View.INVISIBLE);

		wordInput.setEnabled(true);
		if (testMode)
			skipButton.setEnabled(false);

		if( currentItem == null ) {
			sentenceView.setText("无例句，请按下面的单词解释拼写单词");
			chineseView.setText(meaning);
		} else {
			sentenceView.setText(currentItem.sentence);
			if( showChineseCheck.isChecked())
				chineseView.setText(currentItem.chinese);
			else
				chineseView.setText("请点击此处显示句子中文");
		}
			
		// lessonType 0 plays the word with mode 0 when there is no sentence and the full sentence
		// with mode 2 otherwise; other lesson types play the word with mode 2. onClick repeats
		// this choice for taps on the sentence.
		if (soundCheck.isChecked()) {
			if (AppState.lessonType == 0) {
				// 单词念释义，例句念例句
				if( currentItem == null )
					AppState.soundManager.play(soundPlayer, word, 0);
				else
					AppState.soundManager.play(soundPlayer, currentItem.fullSentence, 2);
			} else {
				// 同时念释义和例句
				AppState.soundManager.play(soundPlayer, word, 2);
			}
		}

		wordInput.setText("");

		answered = false;

		statusView.setText("" + "第" + (round + 1) + "轮|共" + count + "词|"
			+ "还有" + (count - index) + "词");

		// submitAnswer compares the input against AppUtils.maskNonEnglishChars of such an answer,
		// which is why the user is told to type spaces for those characters.
		if ( AppUtils.hasNonEnglishChar(currentItem==null?word:currentItem.answer)) {
			AppUtils.showToast(this, "请用空格代替无法输入的字符");
		}			
	}

	/**
	 * Safe to call repeatedly: the field is nulled after cancel, so a second call does nothing.
	 */
	final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 下一个词
	public final void nextQuestion() {
		// When index passes count the round is over. With no misses it shows a finish dialog (in
		// test mode a 100% result with an optional share) and leaves through the return button.
		// With misses, test mode shows the score and leaves, while practice mode starts a round of
		// just the missed words. In both continuing cases the next word is drawn.
		++index;
		if (index >= count) {
			// 一轮已经结束
			if (wrongCount == 0) {
				// 成绩100%
				boolean shareResult = false;
				if( testMode == false ) {
					AppUtils.runImport(this, "提示", "例句填空结束",
						"确定", null);
				} else {			
					shareResult = AppUtils.runImportWithCount(this, "成绩",  "共"+count+"题, 正确率100%, " 
					+ "测验结束。是否分享喜悦到微信朋友圈？", "是", "否",R.drawable.congratulation);
					if (shareResult) {
						AppState.weChatShare.register(this);
						// The day count is daysSince1899 minus studySession.deviceCode plus one,
						// sent as daynum together with the book id.
						int days = AppUtils.daysSince1899()
								- AppState.studySession.deviceCode + 1;
						String baseUrl1 = AppState.shareUrl;
						String url = baseUrl1 + "&daynum=" + days + "&bookname="
								+ AppState.bookId;
						AppState.weChatShare.shareWebpage(url,
								"我在我爱背单词的《" + AppState.bookId
										+ "》词汇测验中获得了满分！", "我爱背单词");
					}
				}

				// Routing through onClick hits the return case, which finishes the activity.
				onClick(returnButton);
				return;
			}

			// 还有错词
			int rightCount = count - wrongCount;
			// Example: count 12 and wrongCount 3 give 9 / 12 * 100 = 75.0, cast to 75. That falls
			// under 80 but not under 60, so the baddog icon is used.
			double correctRate = rightCount / (double) count * 100;
			int correctPercent = (int) correctRate;
			
			if( testMode ) {
				int dogIcon;
				if( correctPercent < 60 ) 
					dogIcon = R.drawable.angrydog;
				else if( correctPercent < 80 ) 
					dogIcon = R.drawable.baddog;
				else if( correctPercent < 90 ) 
					dogIcon = R.drawable.gooddog;
				else 
					dogIcon = R.drawable.bestdog;
					
				AppUtils.runImportWithCount(this, "成绩", "共 " + count
						+ " 题, 做错 " + wrongCount + "题, 正确率" + correctPercent
						+ "%", "确定", null,dogIcon);
				onClick(returnButton);
				return;
			} else {
				// 非考试阶段，则开始下一轮
				prepareRound(round + 1);
			}
		}
		// 继续下一题
		showCurrentWord();
	}

	/**
	 * Clearing goes through keyboardHelper, which owns the input field's editing.
	 */
	@Override
	public final void clearInput() {
		keyboardHelper.clearInput();
	}

	/**
	 * The expected answer is the blank's answer, or the word when no sentence was found, and the
	 * trimmed input must match it exactly and case-sensitively. Test mode judges each submission,
	 * then waits 200 ms on the calling thread and arms the auto-advance timer. Practice mode
	 * advances on a correct answer the same way; on a wrong one it reveals the answer and waits
	 * for a second submit to move on.
	 */
	@Override
	public final void submitAnswer() {
		if ( !(answered && testMode) ) {
			// 读用户输入
			String s = wordInput.getText().toString();
			s = s.trim();
			String w2 = currentItem==null?word:currentItem.answer;
			if( AppUtils.hasNonEnglishChar(w2)) {
				w2 = AppUtils.maskNonEnglishChars(w2);
			}
			if (testMode) {
				// 停留一点点时间，这样可以看这一屏的状态
				if (s.equals(w2)) {
					rightWrongImage.setVisibility(View.VISIBLE);
					rightWrongImage.setImageResource(R.drawable.right);
				} else {
					showWrongAnswer();
				}
				SystemClock.sleep(200);
				scheduleAutoNext();
			} else {
				if (answered) {
					nextQuestion();
				} else {
					// 正确
					if (s.equals(w2)) {
						rightWrongImage.setVisibility(View.VISIBLE);
						rightWrongImage.setImageResource(R.drawable.right);
						SystemClock.sleep(200);
						scheduleAutoNext();
					} else {
						showWrongAnswer();
					}
				}
			}
		}		
	}

	/**
	 * ActivityWordDetail receives the word under the "SearchingWord" extra.
	 */
	private void openWordDetail(String word2) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityWordDetail.class);
		intent.putExtra("SearchingWord", word2);
		this.startActivity(intent);		
	}
		
	/**
	 * Request code 170 matches the "save to user book" launch in onItemClick. The returned
	 * "UserBook" extra names the book, and the current word, meaning and phonetic are saved to it
	 * as one WordItem with the flag true.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 170:
			// 摘录到用户单词本
			if (data != null) {
				String myBook = data.getStringExtra("UserBook");
				if (myBook != null) {
					String s = myBook;
					ArrayList words = new ArrayList();
					WordItem w = new WordItem(word, meaning, phonetic);
					words.add(w);
					AppUtils.saveWordBook(this, s, words, true);
				}
			}

			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Six labels, so the position chosen in onItemClick, 0 to 5, becomes the stored mark
		// value.
		case R.id.txtBtMark:
			marks.clear();
			marks.add("标记0");
			marks.add("标记1");
			marks.add("标记2");
			marks.add("标记3");
			marks.add("标记4");
			marks.add("标记5");
			markPopup = new PopMenu(this, marks);
			markList = markPopup.attachItemListener(this);
			markPopup.show(v);
			break;

		case R.id.txtBtReturn:
			finish();
			break;

		case R.id.btFunctions:
			marks.clear();			
			marks.add("单词详解");
			marks.add("单词摘录");
			marks.add("易混淆词");

			functionsPopup = new PopMenu(this, marks);
			functionsList = functionsPopup.attachItemListener(this);
			functionsPopup.show(v);
			break;

		// Skip works only in practice mode. A hint is shown first until the user answers "否",
		// which turns it off for good.
		case R.id.btSkip:
			if (!testMode) {
				boolean showHistory = AppUtils.getPrefBool(this, "ClozeSpellHintSkip",	true);
				if (showHistory) {
					boolean r = AppUtils.runImport(this, "提示", 
						"点“跳过”表示当前题目您已经掌握。\n即使您刚才实际上做错了，也算您做对。\n下次还要再提醒您这一点吗？", "是", "否");
					if(!r)
						AppUtils.putPrefBool(this, "ClozeSpellHintSkip", false);
				}
				// Undoing the miss keeps the word out of the next review round and lets the round
				// still finish with no errors.
				if (retryFlags[index]) {
					--wrongCount;
					retryFlags[index] = false;
				}
				nextQuestion();
			}
			break;

		case R.id.imgRightWrong:
			openWordDetail(this.word);
			break;

		case R.id.txtESentence:
			if (AppState.lessonType == 0) {
				// 单词念释义，例句念例句
				if( currentItem == null )
					AppState.soundManager.play(soundPlayer, word, 0);
				else
					AppState.soundManager.play(soundPlayer, currentItem.fullSentence, 2);
			} else {
				//同时念释义和例句
				AppState.soundManager.play(soundPlayer, word, 2);
			}			
			break;

		// Both checkboxes store 1 or 0 in preferences, and onCreate reads these back with 1 as the
		// default.
		case R.id.ckSound:
			if (soundCheck.isChecked()) {
				AppUtils.putPrefInt(this, "ClozeSpellSound", 1);
			} else {
				AppUtils.putPrefInt(this, "ClozeSpellSound", 0);				
			}
			break;
			
		case R.id.ckShowChinese:
			if (showChineseCheck.isChecked()) {
				AppUtils.putPrefInt(this, "ClozeSpellShowChinese", 1);
			} else {
				AppUtils.putPrefInt(this, "ClozeSpellShowChinese", 0);				
			}
			break;			

		// Tapping the Chinese line reveals the translation even when the show-Chinese box is
		// unchecked, or the meaning when there is no sentence.
		case R.id.txtCSentence:
			if( currentItem == null) 
				chineseView.setText(meaning);
			else 
				chineseView.setText(currentItem.chinese);			
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The first round covers every id in AppState.reviewCounts.
		count = AppState.reviewCounts.length;
		keyboardHelper = null;

		// 不显示标题条
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.i_clozespell);

		skipButton = (TextView) findViewById(R.id.btSkip);

		returnButton = (TextView) findViewById(R.id.txtBtReturn);
		returnButton.setOnClickListener(this);

		sentenceView = (TextView) findViewById(R.id.txtESentence);
		chineseView = (TextView) findViewById(R.id.txtCSentence);
		statusView = (TextView) findViewById(R.id.txtStatus);
		soundCheck = (CheckBox) findViewById(R.id.ckSound);
		showChineseCheck = (CheckBox) findViewById(R.id.ckShowChinese);		
		showChineseCheck.setOnClickListener(this);
		wordInput = (EditText) findViewById(R.id.edWord);
		wordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		chineseView.setOnClickListener(this);
		sentenceView.setOnClickListener(this);

		functionsButton = (TextView) findViewById(R.id.btFunctions);
		functionsButton.setOnClickListener(this);

		markButton = (TextView) findViewById(R.id.txtBtMark);
		markButton.setOnClickListener(this);

		rightWrongImage = (ImageView) findViewById(R.id.imgRightWrong);
		rightWrongImage.setOnClickListener(this);

		skipButton.setOnClickListener(this);
		soundCheck.setOnClickListener(this);

		wordInput.setOnEditorActionListener(new SpellEditorActionListener(this));
		wordInput.addTextChangedListener(new ClozeTextWatcher(this));

		if( AppUtils.getPrefInt(this, "ClozeSpellShowChinese", 1)==1 )
			showChineseCheck.setChecked(true);
		else
			showChineseCheck.setChecked(false);
		
		if (AppUtils.getPrefInt(this, "ClozeSpellSound", 1) == 1) {
			soundCheck.setChecked(true);
		} else {
			soundCheck.setChecked(false);
		}

		// Any "TestMode" string extra turns test mode on, whatever its value.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			testMode = false;
		} else {
			String cmd = extras.getString("TestMode");
			if (cmd == null)
				testMode = false;
			else
				testMode = true;
		}

		// Test mode hides marking and skip, and empties recentWords so it collects only this
		// test's missed ids.
		if (testMode) {
			markButton.setVisibility(View.GONE);
			skipButton.setText("");
			skipButton.setVisibility(View.INVISIBLE);
			AppState.recentWords.clear();
		}

		// TYPE_NULL replaces the input type set earlier, so the system input method does not edit
		// the field and text comes from the custom keyboard. From API 11 onward the raw text type
		// and selection are restored.
		wordInput.setInputType(InputType.TYPE_NULL);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			wordInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
			wordInput.setTextIsSelectable(true);
		}
		MyKeyboardView keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
		keyboardView.spellActivity = this;
		keyboardHelper = new KeyboardHelper(this, getApplicationContext(), wordInput,
				keyboardView);
		keyboardHelper.showKeyboard();

		// prepareRound must run before showCurrentWord because it sets index, round and count.
		// uiHandler is needed only once scheduleAutoNext runs after a submit.
		prepareRound(0);
		showCurrentWord();
		uiHandler = new SpellTimerHandler(this);
	}

	/**
	 * destroyed is set before the timer is cancelled. The player is stopped, released and nulled,
	 * so nothing may play through it afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		cancelTimer();

		soundPlayer.stop();
		soundPlayer.release();
		soundPlayer = null;
	}

	/**
	 * The two popups are told apart by their list identity. Functions: 0 opens the word detail, 1
	 * launches saving to a user book with request 170, and 2 lists confusable words, where a null
	 * result means a dictionary error and an empty list means there are none. Marks: the chosen
	 * position is stored in progressCounts for the current word id.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 功能菜单
		if (parent == functionsList) {
			functionsPopup.dismiss();

			switch (position) {
			case 0:
				// 单词详解
				openWordDetail(word);
				break;

			case 1: {
				// 单词摘录
				Intent intent = new Intent(this, ActivitySaveToUserbook.class);
				intent.putExtra("Word", word);
				this.startActivityForResult(intent, 170);
			}
				break;

			case 2:
				// 易混淆词
				ArrayList similarWords = DictionaryManager.fuzzyMatch(word);
				if (similarWords == null) {
					AppUtils.showToast(this, "词典错误，无法查");
					return;// 出错
				}

				if (similarWords.size() == 0) {
					AppUtils.showToast(this, "该单词无易混淆的单词");
					return;
				}

				Intent intent = new Intent();
				intent.setClass(this, ActivitySimilarWords.class);
				intent.putExtra("SimilarWords", similarWords);
				intent.putExtra("OriWord", word);
				this.startActivity(intent);
				break;
			}

			return;
		} // if -- functionsList

		// 为单词标记
		if (parent == markList) {
			markPopup.dismiss();

			int id2 = AppState.reviewCounts[index];
			AppState.progressCounts[id2] = position;
			markButton.setText("" + AppState.progressCounts[id2]);

						
			if (AppUtils.getPrefInt(this, "WordMarkHint", 1) == 1) {
				boolean r = AppUtils.runImport(this, "提示",
						"您可以自由给单词设定标记值,\n在单词列表中就可以根据单词标记值筛选单词。\n下次设置单词标记值还要提醒您这一点吗？", "是", "否");
				if(!r) 
					AppUtils.putPrefInt(this, "WordMarkHint", 0);
			}
			return;
		} // if -- marklist
	}

	/**
	 * Rebuilds the keyboard helper and shows the custom keyboard on each touch of the input field.
	 * Returning false lets the field still handle the touch itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.edWord) {
			MyKeyboardView keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
			keyboardView.spellActivity = this;
			keyboardHelper = new KeyboardHelper(this, getApplicationContext(),
					wordInput, keyboardView);
			keyboardHelper.showKeyboard();
		}
		return false;
	}
}
