package zaltarex.android.spell;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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

/**
 * Activity for spelling words in a lesson
 * */

public class ActivitySpell extends SpellActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	ImageView resultImage;
	TextView skipButton;
	TextView returnButton;
	TextView markButton;
	TextView wordView;
	TextView meanView;
	TextView statusView;
	TextView pronView;
	int index; // index of the current word
	String currentWord;
	String meaning;
	String phonetic;
	CheckBox soundBox;
	CheckBox meanBox;
	CheckBox pronBox;
	EditText inputEdit;
	TextView functionsButton;
	PopMenu functionMenu;
	PopMenu markMenu;
	ListView functionList;
	ListView markList;
	ArrayList<String> menuItems = new ArrayList<String>();
	int wordCount; // number of words in the current round
	int round; // spelling round: round zero means first round
	int wrongCount; // wrong words of the current round
	boolean[] retryFlags; // flags of words to re-spell
	boolean answered; // user answered the current word
	boolean meaningShown; // meaning shown
	boolean testMode; // test mode
	boolean busy = false;
	Timer timer = null; // timer
	Handler uiHandler;
	int tickInterval = 100; // timer interval (ms)
	int tickCount = 0; // current tick count
	boolean destroyed = false; // activity destroyed or not
	final String hintText ="请拼写或点此显示单词"; // text shown in word line
	SafeMediaPlayer soundPlayer = new SafeMediaPlayer(); // audio player

	// start a round
	private int startRound(int round1) {
		// Rounds after the first keep only the words flagged in retryFlags, so a round's wordCount
		// equals the previous round's wrongCount.
		round = round1;
		wrongCount = 0;
		index = 0;
		if (round == 0) { // first round
			// initialize flags
			retryFlags = new boolean[wordCount];
			for (int i = 0; i < wordCount; i++) {
				retryFlags[i] = false;
			}
			return wordCount;
		} else { // not first round
			int j;
			j = 0;
			// copy word indices to be re-spelled to the head of array
			for (int i = 0; i < wordCount; i++) {
				if (retryFlags[i]) {
					AppState.reviewCounts[j] = AppState.reviewCounts[i];
					j++;
				}
			}
			// reset flags of words to be re-spelled
			for (int i = 0; i < j; i++) {
				retryFlags[i] = false;
			}
			wordCount = j;
			return j;
		}
	}

	// open word detail display
	private void openWordDetail(String word) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityWordDetail.class);
		intent.putExtra("SearchingWord", word);
		startActivity(intent);
	}

	// wrong answer submitted
	private void showWrongAnswer() {
		resultImage.setVisibility(View.VISIBLE);
		// show an icon to indicate wrong answer
		resultImage.setImageResource(R.drawable.wrong);
		answered = true;
		// show the correct answer
		wordView.setTextColor(Color.BLACK);
		wordView.setText(currentWord);
		pronView.setText(phonetic);
		// show the mark button outside test mode
		if (!testMode) {
			markButton.setVisibility(View.VISIBLE);
		}
		// count wrong if not counted
		if (!retryFlags[index]) {
			wrongCount++;
		}
		retryFlags[index] = true;
		// select all text of word input
		// next character will delete
		// the selected text
		inputEdit.selectAll();
		// Only test mode enables skip here and records the word in recentWords; onCreate clears
		// that list when a test starts.
		if (testMode) { // in test mode
			skipButton.setEnabled(true);
			// save wrong word to recent list
			IntRecord ir = new IntRecord();
			ir.value = AppState.reviewCounts[index];
			AppState.recentWords.add(ir);
		}
	}

	// start the timer
	private void startTimer() {
		stopTimer();
		tickCount = 0;
		timer = new Timer();
		// The first tick comes after 10 ms, then one every tickInterval ms (100). tickCount
		// restarts at zero for each new timer.
		timer.schedule(new SpellTimerTask(uiHandler), 10, tickInterval);
	}

	// check the spelled answer against the current word
	private void checkAnswer() {
		// Once a test answer is wrong, later submits of the same word are ignored. A correct test
		// answer does not set answered, so this guard does not cover it.
		if (answered && testMode) { // in test mode
			// a wrong answer was already submitted, ignore repeated calls
			return;
		}
		// Input is trimmed before comparing. A word with non-word characters is compared in its
		// filtered form, matching the toast that asks for spaces in place of those characters.
		String answerIn = inputEdit.getText().toString().trim();
		String answer = currentWord;
		if (AppUtils.hasNonEnglishChar(answer)) {
			answer = AppUtils.maskNonEnglishChars(answer);
		}
		// In test mode the timer starts whether the answer is right or wrong. In lesson mode it
		// starts only on a correct answer; a wrong answer waits for another submit.
		if (testMode) { // test mode
			if (!answerIn.equals(answer)) {// wrong
				showWrongAnswer();
			} else { // correct
				// show an icon to indicate correct answer
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.right);
			}
			// call timer delay a new word
			SystemClock.sleep(200);
			startTimer();
		} else { // not test mode
			if (answered) { // already answered, so go to next word
				nextWord();
			} else { // not answered
				if (!answerIn.equals(answer)) {// wrong
					showWrongAnswer();
				} else { // correct
					// show an icon to indicate correct answer
					resultImage.setVisibility(View.VISIBLE);
					resultImage.setImageResource(R.drawable.right);
					// call timer delay a new word
					SystemClock.sleep(200);
					startTimer();
				}
			}
		}
	}

	// play word sound
	private void speakWord() {
		// determine the speak mode
		int speakMode = AppState.lessonType == 0 ? 0 : 2;
		// speak the word
		int iRet = AppState.soundManager.play(soundPlayer, currentWord, speakMode);
		// show any error message
		if (iRet == -1) {
			AppUtils.showAlert(
					this,
					"error",
					getString(R.string.txtSndErrorHint)
			);
		}
	}

	// show the next word for spelling
	private void showNextWord() {
		// hide the correct/wrong image
		resultImage.setVisibility(View.INVISIBLE);
		// get the word from word list
		int i = AppState.reviewCounts[index];
		currentWord = AppState.settings.allEntries.get(i).word;
		meaning = AppState.settings.allEntries.get(i).meaning;
		phonetic = AppState.settings.allEntries.get(i).phonetic;
		// get the mark value of the word, then
		// show it on the mark button
		markButton.setText("" + AppState.progressCounts[i]);
		// hide the mark button until a wrong answer is shown
		markButton.setVisibility(View.INVISIBLE);
		// show the phonetic and play the pronunciation if sound is checked
		if (soundBox.isChecked()) {
			// The phonetic check box branch below always replaces this text, so only the speech
			// call here has a lasting effect.
			pronView.setText(phonetic);
			// determine the speak mode
			if (AppState.lessonType == 0) {
				AppState.soundManager.play(soundPlayer, currentWord, 0);
			} else {
				AppState.soundManager.play(soundPlayer, currentWord, 2);
			}
		} else { // audio hidden
			pronView.setText("点此显示音标及听单词发音");
		}
		// show or hide word meaning
		if (meanBox.isChecked()) { // meaning check box checked
			meaningShown = true;
			meanView.setText(meaning);
			meanView.setTextColor(Color.BLACK);
		} else { // meaning check box unchecked
			meanView.setText("点此显示词义");
			meanView.setTextColor(Color.GRAY);
			meaningShown = false;
		}
		// show or hide word phonetic
		if (pronBox.isChecked()) { // phonetic check box checked
			pronView.setText(phonetic);
		} else { // phonetic check box unchecked
			// onClick compares against this exact placeholder to decide between revealing and
			// speaking, so change both together.
			pronView.setText("点此显示音标");
		}
		// reset word line and input, not answered
		wordView.setText(hintText);
		wordView.setTextColor(Color.argb(80, 55, 131, 3936));
		inputEdit.setText("");
		answered = false;
		// update status text at top
		statusView.setText(
				"第" + (round + 1) +
						"轮|共" + wordCount +
						"词|还有" + (wordCount - index) + "词"
		);
		// hint user about unavailable characters
		if (AppUtils.hasNonEnglishChar(currentWord)) {
			AppUtils.showToast(
					this,
					"请用空格代替无法输入的字符"
			);
		}
	}

	// Method to stop the timer
	final void stopTimer() {
		// Safe to call repeatedly; the null check makes later calls do nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// show the next word
	public final void nextWord() {
		index++;
		// A round ends when index passes the last position. An all-correct round or a finished
		// test closes the activity through the return button. Otherwise the flagged words start a
		// new round.
		if (index >= wordCount) { // finished a spelling round
			if (wrongCount == 0) { // all words spelled correctly
				if (!testMode) { //lesson spelling
					// show a message
					AppUtils.runImport(
							this,
							"提示",
							"单词拼写结束",
							"确定",
							null
					);
				} else { //test mode
					// show the score and ask whether to share it
					boolean shareNow = AppUtils.runImportWithCount(
							this,
							"成绩",
							"共" + wordCount + "题, 正确率100%, 测验结束。是否分享喜悦到微信朋友圈？",
							"是",
							"否",
							R.drawable.congratulation
					);
					if (shareNow) {
						// share the full score
						AppState.weChatShare.register(this);
						int iDaySeq = AppUtils.daysSince1899() - AppState.studySession.deviceCode + 1;
						String urlShare = AppState.shareUrl +
								"&daynum=" + iDaySeq +
								"&bookname=" + AppState.bookId;
						AppState.weChatShare.shareWebpage(
								urlShare,
								"我在我爱背单词的《" +
										AppState.bookId + "》词汇测验中获得了满分！",
								"我爱背单词"
						);
					}
				}
				// click on return button to finish
				onClick(returnButton);
				return;
			} else { // wrong words remain
				// calculate the percentage
				int percent = (int)(((double)(wordCount - wrongCount)/wordCount)*100);
				if (testMode) { // in test mode, show a message & return
					// set the appropriate result picture
					int imageId;
					if (percent < 60) { // 0-59%
						imageId = R.drawable.angrydog;
					} else if (percent < 80) { // 60 - 79%
						imageId = R.drawable.baddog;
					} else if (percent < 90) { // 80-89%
						imageId = R.drawable.gooddog;
					} else { // 90%+
						imageId = R.drawable.bestdog;
					}
					AppUtils.runImportWithCount(
							this,
							"成绩",
							"共 " + wordCount + " 题, 做错 " + wrongCount + "题, 正确率" + percent + "%",
							"确定",
							null,
							imageId
					);
					// click the return button to finish the test
					onClick(returnButton);
					return;
				}
				// startRound resets index to 0, and the fall-through to showNextWord shows the
				// first word of the new round.
				startRound(round + 1);
			}
		}
		showNextWord();
	}

	// clear word typed
	@Override
	public final void clearInput() {
		this.keyboardHelper.clearInput();
	}

	// check the current answer
	@Override
	public final void submitAnswer() {
		checkAnswer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String returnedData;
		switch (requestCode) {
			// 170 matches the request code passed to startActivityForResult for the "save to user
			// book" menu item.
			case 170: // save to user book
				// make sure data is not null
				if (data == null) {
					break;
				}
				// Get the chosen user book from returned intent
				returnedData = data.getStringExtra("UserBook");
				if (returnedData != null) {
					// save the current word to the chosen user book
					ArrayList<WordItem> wi = new ArrayList<WordItem>();
					wi.add(new WordItem(currentWord, meaning, phonetic));
					AppUtils.saveWordBook(
							this,
							returnedData,
							wi,
							true
					);
				}
				break;
			default:
				break;
		}
	}

	// handle click event
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btSkip: // skip
				// Skip has no effect in test mode, where the button is also hidden.
				if (!testMode) { //lesson spelling
					// show hint about skipping
					if (AppUtils.getPrefBool(this, "SpellHintSkip", true)) {
						if(!AppUtils.runImport(
								this,
								"提示",
								"点“跳过”表示当前题目您已经掌握\n即使您刚才实际上做错了，也算您做对\n下次还要再提醒您这一点吗？",
								"是",
								"否"
						)) {
							//remember user settings
							AppUtils.putPrefBool(this, "SpellHintSkip", false);
						}
					}
					// count the current word as correct
					if (retryFlags[index]) {
						wrongCount--;
						retryFlags[index] = false;
					}
					// forwards to next
					nextWord();
				}
				break;
			case R.id.imgRightWrong: // word detail
				// word detail
				openWordDetail(currentWord);
				break;
			case R.id.btFunctions: //functions
				// show the menu pop window
				menuItems.clear();
				menuItems.add("单词详解");
				menuItems.add("单词摘录");
				menuItems.add("易混淆词");
				functionMenu = new PopMenu(this, menuItems);
				functionList = functionMenu.attachItemListener(this);
				functionMenu.show(view);
				break;
			case R.id.txtWord: // word line
				// Before an answer, tapping the word line submits; an empty submit reveals the
				// word. After an answer, tapping replays the sound.
				if (answered) {
					// speak the word
					speakWord();
				} else {
					checkAnswer();
				}
				break;
			case R.id.txtPron: // phonetic
				if (pronView.getText().toString().equals("点此显示音标")) {
					pronView.setText(phonetic);
				} else {
					speakWord();
				}
				break;
			case R.id.txtMean: // meaning
				if (!meaningShown) {
					meaningShown = true;
					meanView.setText(meaning);
				} else {
					// meaning already shown: open word detail
					openWordDetail(currentWord);
				}
				break;
			case R.id.txtBtMark:
				// show the mark menu
				menuItems.clear();
				menuItems.add("标记0");
				menuItems.add("标记1");
				menuItems.add("标记2");
				menuItems.add("标记3");
				menuItems.add("标记4");
				menuItems.add("标记5");
				markMenu = new PopMenu(this, menuItems);
				markList = markMenu.attachItemListener(this);
				markMenu.show(view);
				break;
			case R.id.txtBtReturn: // return
				// finish the activity
				finish();
				break;
			// check boxes
			case R.id.ckSound: // sound
				// Sound and meaning are never both off; turning one off forces the other on and
				// saves both preferences.
				if (soundBox.isChecked()) {
					// remember user settings
					AppUtils.putPrefInt(this, "SpellSound", 1);
				} else {
					// remember user settings
					AppUtils.putPrefInt(this, "SpellSound", 0);
					// if user unselected audio option then also select meaning option
					meanBox.setChecked(true);
					// remember user settings
					AppUtils.putPrefInt(this, "SpellShowMean", 1);
				}
				break;
			case R.id.ckShowMean: // meaning
				if (meanBox.isChecked()) {
					// remember user settings
					AppUtils.putPrefInt(this, "SpellShowMean", 1);
				} else {
					// if user unselected meaning option then also select audio option
					soundBox.setChecked(true);
					// remember user settings
					AppUtils.putPrefInt(this, "SpellSound", 1);
					// remember user settings
					AppUtils.putPrefInt(this, "SpellShowMean", 0);
				}
				break;
			case R.id.ckShowPron: // phonetic
				if (pronBox.isChecked()) {
					// remember user settings
					AppUtils.putPrefInt(this, "SpellShowPron", 1);
				} else {
					// remember user settings
					AppUtils.putPrefInt(this, "SpellShowPron", 0);
				}
				break;
			default:
				break;
		}
	}

	// create view object
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_spell);
		// This must be set before startRound(0), which sizes retryFlags from it.
		wordCount = AppState.reviewCounts.length;
		keyboardHelper = null;
		// set up the views
		resultImage = (ImageView)findViewById(R.id.imgRightWrong);
		resultImage.setOnClickListener(this);
		skipButton = (TextView)findViewById(R.id.btSkip);
		returnButton = (TextView)findViewById(R.id.txtBtReturn);
		returnButton.setOnClickListener(this);
		functionsButton = (TextView)findViewById(R.id.btFunctions);
		functionsButton.setOnClickListener(this);
		wordView = (TextView)findViewById(R.id.txtWord);
		meanView = (TextView)findViewById(R.id.txtMean);
		// set font for phonetic
		pronView = (TextView)findViewById(R.id.txtPron);
		Typeface pronFont =
				Typeface.createFromAsset(getAssets(), "font/l_10646.ttf");
		pronView.setTypeface(pronFont);
		markButton = (TextView)findViewById(R.id.txtBtMark);
		markButton.setOnClickListener(this);
		statusView = (TextView)findViewById(R.id.txtStatus);
		soundBox = (CheckBox)findViewById(R.id.ckSound);
		meanBox = (CheckBox)findViewById(R.id.ckShowMean);
		pronBox = (CheckBox)findViewById(R.id.ckShowPron);
		inputEdit = (EditText)findViewById(R.id.edWord);
		inputEdit.setInputType(
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
						InputType.TYPE_CLASS_TEXT
		);
		// listeners for clicks on views
		meanView.setOnClickListener(this);
		wordView.setOnClickListener(this);
		pronView.setOnClickListener(this);// pronunciation
		skipButton.setOnClickListener(this);
		soundBox.setOnClickListener(this);
		meanBox.setOnClickListener(this);
		pronBox.setOnClickListener(this);
		// listener for key down on edit box
		inputEdit.setOnEditorActionListener(
				new SpellEditorActionListener(this));
		// listener for text change on edit box
		inputEdit.addTextChangedListener(new SpellTextWatcher(this));
		// restore user choice
		if (AppUtils.getPrefInt(this, "SpellSound", 1) == 1) {
			soundBox.setChecked(true);
		} else {
			soundBox.setChecked(false);
		}
		if (AppUtils.getPrefInt(this, "SpellShowMean", 1) == 1) {
			meanBox.setChecked(true);
		} else {
			meanBox.setChecked(false);
		}
		if (AppUtils.getPrefInt(this, "SpellShowPron", 1) == 1) {
			pronBox.setChecked(true);
		} else {
			pronBox.setChecked(false);
		}
		// check for test mode
		Bundle bundle = getIntent().getExtras();
		// check bundle param for test mode
		if (bundle == null) {
			testMode = false;
		} else if (bundle.getString("TestMode") == null) {
			testMode = false;
		} else {
			testMode = true;
		}
		if (testMode) {
			// no skip button
			skipButton.setText("");
			skipButton.setVisibility(View.INVISIBLE);
			// clear recent word list, used to
			// keep track of wrong words
			AppState.recentWords.clear();
		}
		
		// set up the custom keyboard
        inputEdit.setInputType(InputType.TYPE_NULL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inputEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
            inputEdit.setTextIsSelectable(true);
        }
        MyKeyboardView keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
        keyboardView.spellActivity = this;
        keyboardHelper = new KeyboardHelper(this, getApplicationContext(), inputEdit, keyboardView);
        keyboardHelper.showKeyboard();
		
		// start from a first round
		startRound(0);
		showNextWord();
		// create a handler to handle ticks
		uiHandler = new SpellTickHandler(this);
		// show hint about spell operation
		// and prompt user to save the setting
		if (!testMode // not in test mode
				&& AppUtils.getPrefBool(this, "SpellHint", true)) { // hint still enabled
			if (!AppUtils.runImport(
					this,
					"提示",
					"请输入单词。什么也不输入就点“完成”，可以显示答案\n答案显示后还可以再次拼写\n如果不拼写直接点“完成”,则进行下一词\n下次还要再提醒您这一点吗？",
					"是",
					"否"
			)) {
				//remember user settings
				AppUtils.putPrefBool(this, "SpellHint", false);
			}
		}
	}

	// stop sound and destroy handler
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is set before the timer is cancelled and the player released. soundPlayer is
		// null after this, so nothing may play once the activity is destroyed.
		destroyed = true;
		// stop timer
		stopTimer();
		// stop sound
		soundPlayer.stop();
		// release player object
		soundPlayer.release();
		soundPlayer = null;
	}

	// handle event of menu item click
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;

		// determine the menu to which this item belongs
		ListView selected = (ListView)parent;
		// Both popup menus share this listener, and the two are told apart by which ListView
		// raised the click.
		if (selected == functionList) {
			// close the popup operation menu
			functionMenu.dismiss();
			switch (position) {
				case 0: // word detail
					// word detail
					openWordDetail(currentWord);
					break;
				case 1: // save to user book
					// make up an intent to call dialog
					intent = new Intent(this,
							ActivitySaveToUserbook.class);
					// pass word
					intent.putExtra("Word", currentWord);
					// call dialog to choose the user book
					startActivityForResult(intent,
							170);
					break;
				case 2: // similar words
					ArrayList<String> sws = DictionaryManager.fuzzyMatch(currentWord);
					// null means the dictionary lookup failed; an empty list means no similar
					// words were found.
					if (sws == null) {
						AppUtils.showToast(this, "词典错误，无法查");
					} else if (sws.size() == 0) {
						AppUtils.showToast(this, "该单词无易混淆的单词");
					} else {
						// show the similar words in a activity
						intent = new Intent();
						intent.setClass(this, ActivitySimilarWords.class);
						// pass the word list
						intent.putExtra(
								"SimilarWords",
								sws);
						// pass the original word
						intent.putExtra(
								"OriWord",
								currentWord
						);
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		} else if (selected == markList) {
			// called when user tap on markings popup menu
			// hide the markings popup window
			markMenu.dismiss();
			int i = AppState.reviewCounts[index];
			// set the chosen mark value of the current word
			AppState.progressCounts[i] = position;
			markButton.setText("" + AppState.progressCounts[i]);
			// check for show mark hint
			if (AppUtils
					.getPrefInt(this, "WordMarkHint", 1) == 1) {
				if (!AppUtils.runImport(
						this,
						"提示",
						"您可以自由给单词设定标记值,\n在单词列表中就可以根据单词标记值筛选单词。\n下次设置单词标记值还要提醒您这一点吗？",
						"是",
						"否"
				)) {
					// remember user settings
					AppUtils.putPrefInt(this, "WordMarkHint", 0);
				}
			}
		}
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.edWord) {
			MyKeyboardView keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
			keyboardView.spellActivity = this;
			// set up the custom keyboard again
			keyboardHelper = new KeyboardHelper(this, getApplicationContext(), inputEdit, keyboardView);
			keyboardHelper.showKeyboard();
		}
		return false;
	}
}
