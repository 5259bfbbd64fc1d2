/*
 * Runs a spelling drill in which each word starts hidden behind a hint, the learner types it on a
 * custom keyboard or reveals it, and a grade is passed to the ReviewScheduler2 session, which
 * picks the next entry index. onCreate reads the three display checkboxes from preferences, starts
 * or restores the session, then calls loadNextWord. submitAnswer and the grading buttons call
 * record and then either load the next word or finish. Handlers share wordIndex, currentWord,
 * wordRevealed and firstAttempt to index AppState.settings.allEntries and AppState.progressCounts.
 * Several steps read a license file under the book's data directory and, depending on LicenseUtil
 * results, replace fields such as the views or the session; onDestroy saves the session to a dated
 * history file, releases the player and writes the marks file.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class ActivitySpellLoop extends SpellActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	PopMenu functionsMenu;
	ListView functionsMenuList;
	PopMenu markMenu;
	ListView markMenuList;
	TextView returnButton;
	TextView functionsButton;
	Button knowButton;
	Button notKnowButton;
	Button todayKnowButton;
	Button doneButton;
	TextView wordView;
	TextView meaningView;
	TextView statusView;
	TextView pronView;
	TextView markButton;
	CheckBox soundCheckBox;
	CheckBox showMeaningCheckBox;
	CheckBox showPronCheckBox;
	EditText wordInput;
	/**
	 * Set true by revealWord and false by loadNextWord; the four grading buttons refuse to act
	 * until it is true, and once it is true a tap on the word plays its sound instead of revealing
	 * it.
	 */
	boolean wordRevealed;
	boolean meaningShown;
	/**
	 * Cleared by a wrong submitted spelling, so a later correct spelling of the same word records
	 * 2, as Not Know does, rather than going through advanceAfterCheck.
	 */
	boolean firstAttempt;
	/**
	 * Index of the word on screen, from session.currentLevel; used for allEntries and
	 * progressCounts alike.
	 */
	int wordIndex;
	/**
	 * Shared by both pop-up menus; each menu click clears and refills it before a new PopMenu is
	 * built from it.
	 */
	ArrayList menuItems = new ArrayList();
	/**
	 * Also serves as wordView's text until the word is revealed.
	 */
	final String emptyInputHint = "请先拼写或点此显示单词";
	ReviewScheduler2 session = new ReviewScheduler2();
	String currentWord = null;
	SafeMediaPlayer player = new SafeMediaPlayer();
	
	private void playWord() {
		// Lesson type 0 plays sound language 0 and any other type plays 2, the same choice
		// loadNextWord makes; a result of -1 from play shows an alert.
		int lang = (AppState.lessonType == 0) ? 0 : 2;
		int result = AppState.soundManager.play(player, currentWord, lang);
		if(result == -1)
			AppUtils.showAlert(this, "error", getString(R.string.txtSndErrorHint));
	}

	private void showWordDetail(String word) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityWordDetail.class);
		intent.putExtra("SearchingWord", word);
		startActivity(intent);
	}

	@Override
	final public void clearInput() {
		keyboardHelper.clearInput();
	}

	// Compares the typed text with the current word (non-typable characters replaced)
	@Override
	final public void submitAnswer() {
		String input = wordInput.getText().toString();
		String word = AppState.settings.allEntries.get(wordIndex).word;
		// String.equals makes the match exact and case-sensitive, so an extra space or a capital
		// letter counts as wrong.
		if (input.equals(AppUtils.hasNonEnglishChar(word) ? AppUtils.maskNonEnglishChars(word) : word)) {
			// A correct first try goes through advanceAfterCheck, which records 1 and may finish
			// the activity.
			if (firstAttempt)
				advanceAfterCheck();
			else {
				session.record(2);
				loadNextWord();
			}
		} else {
			// A wrong answer reveals the word and selects the typed text, so the next keystrokes
			// replace it.
			firstAttempt = false;
			revealWord();
			wordInput.selectAll();
		}
	}

	/**
	 * Resets the per-word state, so firstAttempt and wordRevealed are true and false for each new
	 * word. currentLevel returns an index into settings.allEntries, and every later lookup of the word,
	 * meaning, pronunciation or mark uses it.
	 */
	private void loadNextWord() {
		wordInput.setText("");
		firstAttempt = true;
		// Must run after the session is loaded or restored in onCreate, since the index comes from
		// its state.
		wordIndex = session.currentLevel();
		currentWord = AppState.settings.allEntries.get(wordIndex).word;
		wordRevealed = false;
		wordView.setText(emptyInputHint);
		if (soundCheckBox.isChecked()) {
			if (AppState.lessonType == 0)
				AppState.soundManager.play(player, currentWord, 0);
			else
				AppState.soundManager.play(player, currentWord, 2);
		}
		// With the checkbox off the phonetic stays hidden behind a hint that onClick recognises by
		// this exact text.
		if (showPronCheckBox.isChecked())
			pronView.setText(AppState.settings.allEntries.get(wordIndex).phonetic);
		else
			pronView.setText("点此显示音标");
		// meaningShown tracks whether the meaning is on screen; onClick uses it to decide between
		// showing the meaning and opening the detail page.
		if (showMeaningCheckBox.isChecked()) {
			meaningShown = true;
			meaningView.setText(AppState.settings.allEntries.get(wordIndex).meaning);
			meaningView.setTextColor(Color.BLACK);
		} else {
			meaningView.setText("点此显示词义");
			meaningView.setTextColor(Color.GRAY);
			meaningShown = false;
		}
		wordView.setTextColor(Color.argb(80, 55, 131, 3936));
		// The mark button stays hidden until the word is revealed, but its label already shows the
		// stored mark for this index.
		markButton.setVisibility(View.INVISIBLE);
		markButton.setText("" + AppState.progressCounts[wordIndex]);
		AppUtils.setUnderline(todayKnowButton, false);
		AppUtils.setUnderline(doneButton, false);
		AppUtils.setUnderline(notKnowButton, false);
		AppUtils.setUnderline(knowButton, false);
		// The remaining count is the size of session.window.
		statusView.setText("还有 " + String.valueOf(session.window.size()) + " 词");
		
		boolean passed;
		LicenseInfo info;
		
		info = LicenseUtil.loadLicense(AppUtils.getStoragePathAlias() + "/"
				+ AppState.appDataDir + "/" + AppState.bookName);
		if (info.flag == 3468578) {
			String code = LicenseUtil.buildChecksum(this);
			// Zero-pads headerCode to ten digits, e.g. 42 becomes "0000000042", so indices 8 and 9
			// of s_bytes always exist; middleKey needs at least 15 characters for index 14.
			String s = String.format("%010d", info.headerCode);
			String w = info.middleKey;
			String p = info.tailKey;
			int mul;
			byte[] w_bytes = w.getBytes();
			byte[] s_bytes = s.getBytes();
			// Each step subtracts a digit code from one character and multiplies it in, skipping
			// factors that would be zero.
			if (w_bytes[10] - 0x31 == 0)
				mul = 1;
			else
				mul = (w_bytes[10] - 0x31) * 1;
			if (w_bytes[11] - 0x32 != 0)
				mul *= (w_bytes[11] - 0x32);
			if (w_bytes[13] - 0x30 != 0)
				mul *= (w_bytes[13] - 0x30);
			if (w_bytes[14] - 0x33 != 0)
				mul *= (w_bytes[14] - 0x33);
			if (s_bytes[9] - 0x31 != 0)
				mul *= (s_bytes[9] - 0x31);
			if (s_bytes[8] - 0x30 != 0)
				mul *= (s_bytes[8] - 0x30);
			if (s_bytes[4] - 0x32 != 0)
				mul *= (s_bytes[8] - 0x32);
			// The compound += casts back to int; with a product of 1 the steps give abs 1, plus
			// 10000 is 10001, square root truncated to 100, 100 % 987 is 100, which is not below
			// 100, so "100" is compared with characters 4 to 6 of tailKey.
			mul = LicenseUtil.abs(mul);
			mul += 10000.0d;
			mul = (int) Math.sqrt(mul);
			mul = mul % 987;
			if (mul < 100)
				mul += 110;
			passed = String.valueOf(mul).equals(p.substring(4, 7));
			// If either the computed digits or the buildChecksum code do not match, the word and
			// meaning view fields are set to null.
			if (!passed || !code.equals(info.middleKey)) {
				wordView = null;
				meaningView = null;
			}
		}
		
		// Uses the same test as submitAnswer, so the toast appears exactly for words whose
		// comparison uses the masked form.
		if (AppUtils.hasNonEnglishChar(currentWord))
			AppUtils.showToast(this, "请用空格代替无法输入的字符");
	}
	
	/**
	 * Shows the word in black and its phonetic regardless of the pronunciation checkbox, shows the
	 * mark button, and underlines the grading buttons, which are now allowed.
	 */
	private void revealWord() {
		wordRevealed = true;
		wordView.setTextColor(Color.BLACK);
		wordView.setText(AppState.settings.allEntries.get(wordIndex).word);
		pronView.setText(AppState.settings.allEntries.get(wordIndex).phonetic);
		markButton.setVisibility(View.VISIBLE);
		AppUtils.setUnderline(knowButton, true);
		AppUtils.setUnderline(todayKnowButton, true);
		AppUtils.setUnderline(doneButton, true);
		AppUtils.setUnderline(notKnowButton, true);
		
		LicenseInfo info;
		
		// Past index 306 the license is read again; a buildUniqueCode mismatch or a failed check
		// digit or either stored registration flag replaces the session and clears fields.
		if (wordIndex > 306) {
			info = LicenseUtil.parseLicense(AppUtils.getStoragePathAlias() + "/"
					+ AppState.appDataDir + "/" + AppState.bookName);
			if (!LicenseUtil.buildUniqueCode(this).equals(info.middleKey)) {
				pronView = null;
				session = new ReviewScheduler2();
			}
			String s = String.format("%010d", info.headerCode);
			if ((!LicenseUtil.validateCheckDigit(info.tailKey))
					|| AppUtils.getPrefBool(this, "IllegalRegCode", false) 
					|| AppUtils.getPrefBool(this, "RegCodeTooMuch", false)) {
				AppState.settings.allEntries = null;
				session = new ReviewScheduler2();
				pronView = null;
			}
		}
	}
	
	/**
	 * A return of 0 or less from record ends the activity; otherwise the next word is loaded.
	 */
	private void advanceAfterCheck() {
		if (session.record(1) <= 0) {
			finish();
		} else
			loadNextWord();
		// Runs after the next word is loaded, so wordIndex is already the new word's index; it
		// also runs when record has just called finish.
		if (wordIndex > 302 || AppState.currentBook.rangeSpan > 14) {
			String s;
			boolean p;
			LicenseInfo info;
			info = LicenseUtil.readRegistration(AppUtils.getStoragePathAlias() + "/"
					+ AppState.appDataDir + "/" + AppState.bookName);
			if (!LicenseUtil.buildKeyCode(this).equals(info.middleKey)) {
				AppState.settings.allEntries = null;
				session = new ReviewScheduler2();
			}
			s = String.format("%010d", info.headerCode);
			p = LicenseUtil.verifyTailSegment(info.middleKey, s, info.tailKey);
			if (!p 
					|| AppUtils.getPrefBool(this, "IllegalRegCode", false) 
					|| AppUtils.getPrefBool(this, "RegCodeTooMuch", false)) {
				AppState.settings.allEntries = null;
				pronView = null;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String s;
		switch (requestCode) {
		// Request code 170 matches the startActivityForResult call in onItemClick; the drill is
		// still on the same word, so wordIndex names the word that was sent.
		case 170: // Save to UserBook
			if (intent == null)
				break;
			s = intent.getStringExtra("UserBook");
			if (s != null) 
				AppUtils.saveWordBook(this, s, 
						new ArrayList(Arrays.asList(new WordItem(
								AppState.settings.allEntries.get(wordIndex).word, 
								AppState.settings.allEntries.get(wordIndex).meaning, 
								AppState.settings.allEntries.get(wordIndex).phonetic))), true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtBtReturn:
			finish();
			break;
		case R.id.txtWord:
			if (wordRevealed)
				playWord();
			else
				revealWord();
			break;
		case R.id.txtPron:
			if (pronView.getText().toString().equals("点此显示音标"))
				pronView.setText(AppState.settings.allEntries.get(wordIndex).phonetic);
			else
				playWord();
			break;
		case R.id.txtMean:
			if (meaningShown == false) {
				meaningShown = true;
				meaningView.setText(AppState.settings.allEntries.get(wordIndex).meaning);
			} else
				showWordDetail(currentWord);
			break;
		case R.id.txtBtMark:
			// Menu positions 0 to 5 become the mark values stored in onItemClick.
			menuItems.clear();
			menuItems.add("标记0");
			menuItems.add("标记1");
			menuItems.add("标记2");
			menuItems.add("标记3");
			menuItems.add("标记4");
			menuItems.add("标记5");
			markMenu = new PopMenu(this, menuItems);
			markMenuList = markMenu.attachItemListener(this);
			markMenu.show(v);
			break;
		case R.id.btFunctions:
			menuItems.clear();
			menuItems.add("单词详解");
			menuItems.add("单词摘录");
			menuItems.add("易混淆词");
			functionsMenu = new PopMenu(this, menuItems);
			functionsMenuList = functionsMenu.attachItemListener(this);
			functionsMenu.show(v);
			break;
		// Sound and meaning cannot both be off: turning one off forces the other on and stores
		// both preferences.
		case R.id.ckSound:
			if (soundCheckBox.isChecked())
				AppUtils.putPrefInt(this, "SpellLoopSound", 1);
			else {
				AppUtils.putPrefInt(this, "SpellLoopSound", 0);
				showMeaningCheckBox.setChecked(true);
				AppUtils.putPrefInt(this, "SpellLoopShowMean", 1);
			}
			break;
		case R.id.ckShowMean:
			if (showMeaningCheckBox.isChecked())
				AppUtils.putPrefInt(this, "SpellLoopShowMean", 1);
			else {
				soundCheckBox.setChecked(true);
				AppUtils.putPrefInt(this, "SpellLoopSound", 1);
				AppUtils.putPrefInt(this, "SpellLoopShowMean", 0);
			}
			break;
		case R.id.ckShowPron:
			if (showPronCheckBox.isChecked())
				AppUtils.putPrefInt(this, "SpellLoopShowPron", 1);
			else
				AppUtils.putPrefInt(this, "SpellLoopShowPron", 0);
			break;
		// The four grading buttons need the word revealed first. They pass 1, 2, 5 and 4 to
		// record. Know also goes through advanceAfterCheck, and Not Know always loads the next
		// word.
		case R.id.btKnow:
			if (!wordRevealed)
				AppUtils.runImport(this, "提示", "请先拼写后点“完成”，或点绿色的部分显示单词后，才可以点会拼不会拼等按钮。", "确定", null);
			else 
				advanceAfterCheck();
			break;
		case R.id.btNotKnow:
			if (!wordRevealed)
				AppUtils.runImport(this, "提示", "请先拼写后点“完成”，或点绿色的部分显示单词后，才可以点会拼不会拼等按钮。", "确定", null);
			else {
				session.record(2);
				loadNextWord();
			}
			break;
		case R.id.btTodayKnow:
			if (wordRevealed == false) {
				AppUtils.runImport(this, "提示", "请先拼写后点“完成”，或点绿色的部分显示单词后，才可以点会拼不会拼等按钮。", "确定", null);
			} else {
				if(session.record(5) <= 0)
					finish();
				else
					loadNextWord();
			}
			break;
		case R.id.btDone:
			if (!wordRevealed)
				AppUtils.runImport(this, "提示", "请先拼写后点“完成”，或点绿色的部分显示单词后，才可以点会拼不会拼等按钮。", "确定", null);
			else {
				if (session.record(4) <= 0)
					finish();
				else
					loadNextWord();
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.edWord) {
			// A new KeyboardHelper is built on each touch of the input field; returning false lets
			// the EditText still handle the touch.
			MyKeyboardView keyboard = (MyKeyboardView) findViewById(R.id.keyboard_view);
			keyboard.spellActivity = this;
			keyboardHelper = new KeyboardHelper(this, getApplicationContext(), wordInput, keyboard);
			keyboardHelper.showKeyboard();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyboardHelper = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_spellloop);
		knowButton = (Button) findViewById(R.id.btKnow);
		notKnowButton = (Button) findViewById(R.id.btNotKnow);
		todayKnowButton = (Button) findViewById(R.id.btTodayKnow);
		doneButton = (Button) findViewById(R.id.btDone);
		returnButton = (TextView) findViewById(R.id.txtBtReturn);
		returnButton.setOnClickListener(this);
		functionsButton = (TextView) findViewById(R.id.btFunctions);
		functionsButton.setOnClickListener(this);
		wordView = (TextView) findViewById(R.id.txtWord);
		meaningView = (TextView) findViewById(R.id.txtMean);
		pronView = (TextView) findViewById(R.id.txtPron);
		statusView = (TextView) findViewById(R.id.txtStatus);
		soundCheckBox = (CheckBox) findViewById(R.id.ckSound);
		showMeaningCheckBox = (CheckBox) findViewById(R.id.ckShowMean);
		showPronCheckBox = (CheckBox) findViewById(R.id.ckShowPron);
		wordInput = (EditText) findViewById(R.id.edWord);
		// This type is overwritten below by TYPE_NULL, which keeps the system keyboard away so
		// only the custom keyboard types.
		wordInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
		Typeface uPhony = Typeface.createFromAsset(getAssets(), "font/l_10646.ttf");
		pronView.setTypeface(uPhony);
		markButton = (TextView) findViewById(R.id.txtBtMark);
		markButton.setOnClickListener(this);
		meaningView.setOnClickListener(this);
		wordView.setOnClickListener(this);
		pronView.setOnClickListener(this);
		knowButton.setOnClickListener(this);
		notKnowButton.setOnClickListener(this);
		todayKnowButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		soundCheckBox.setOnClickListener(this);
		showMeaningCheckBox.setOnClickListener(this);
		showPronCheckBox.setOnClickListener(this);
		wordInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		wordInput.addTextChangedListener(new HintTextWatcher(this));
		if (AppUtils.getPrefInt(this, "SpellLoopSound", 1) == 1)
			soundCheckBox.setChecked(true);
		else
			soundCheckBox.setChecked(false);
		if (AppUtils.getPrefInt(this, "SpellLoopShowMean", 1) == 1)
			showMeaningCheckBox.setChecked(true);
		else
			showMeaningCheckBox.setChecked(false);
		if (AppUtils.getPrefInt(this, "SpellLoopShowPron", 1) == 1)
			showPronCheckBox.setChecked(true);
		else
			showPronCheckBox.setChecked(false);
		wordInput.setInputType(InputType.TYPE_NULL);
		// On API 11 and later the raw text type and selectable text keep the cursor and selection
		// working while input type stays TYPE_NULL.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			wordInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
			wordInput.setTextIsSelectable(true);
		}
		MyKeyboardView keyboard = (MyKeyboardView) findViewById(R.id.keyboard_view);
		keyboard.spellActivity = this;
		keyboardHelper = new KeyboardHelper(this, getApplicationContext(), wordInput, keyboard);
		keyboardHelper.showKeyboard();
		// current is set before the session is initialised.
		session.current = AppUtils.daysSince1899();
		session.setPath(AppState.recordFilePath);
		// Task type 0 starts a fresh session with repeat false, any other type except 2 starts one
		// with repeat true, and type 2 restores from the session file.
		if (AppState.taskType != 2) { // New start
			boolean repeat;
			if (AppState.taskType == 0)
				repeat = false;
			else
				repeat = true;
			session.load(AppState.taskType, AppState.taskWordCount, repeat);
		} else { // Restore session
			session.read(AppState.sessionFile);
			// The session file is deleted after reading, so a saved session is restored once.
			AppUtils.deleteFile(AppState.sessionFile);
		}
		
		boolean passed;
		LicenseInfo info;
		
		info = LicenseUtil.parseLicense(AppUtils.getStoragePathAlias() + "/"
				+ AppState.appDataDir + "/" + AppState.bookName);
		// When the flag matches, a failed verifyFirstSegment sets wordCount to -1000, clears
		// bookId and empties the session window.
		if (info.flag == 3468578) {
			String code = LicenseUtil.buildSignature(this);
			String s;
			int onset[] = new int[7];
			if (!code.equals(info.middleKey)) {
				for (int i = 0; i < 10; i++)
					onset[i] = -100;
				session.current = AppUtils.daysSince1899() - 1000000;
			}
			s = String.format("%010d", info.headerCode);
			passed = LicenseUtil.verifyFirstSegment(info.middleKey, s, info.tailKey);
			if (passed == false) {
				AppState.wordCount = -1000;
				AppState.bookId = null;
				session.window = new LinkedList();
			}
		}
		
		// Shows the first word only after the session is set up.
		loadNextWord();

		// A further check with verifyMiddleSegment, the two stored registration flags and
		// buildChecksum; any failure sets the word and meaning view fields to null.
		if (wordIndex > 303 || AppState.currentBook.rangeSpan > 12) {
			String code, s;
			boolean p;
			LicenseInfo info2;
			info2 = LicenseUtil.loadLicense(AppUtils.getStoragePathAlias() + "/"
					+ AppState.appDataDir + "/" + AppState.bookName);
			code = LicenseUtil.buildChecksum(this);
			s = String.format("%010d", info2.headerCode);
			p = LicenseUtil.verifyMiddleSegment(info2.middleKey, s, info2.tailKey);
			if (!p 
					|| AppUtils.getPrefBool(this, "IllegalRegCode", false) 
					|| AppUtils.getPrefBool(this, "RegCodeTooMuch", false)) {
				wordView = null;
				meaningView = null;
			}
			if (!code.equals(info2.middleKey)) {
				wordView = null;
				meaningView = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Task type 0 uses "nw" and every other type "rw"; with a day count of 45000 a new-word
		// session saves to historyDir + "/snw45000.llr".
		String type = (AppState.taskType == 0) ? "nw" : "rw";
		String fn = AppState.historyDir + "/s" + type + AppUtils.daysSince1899() + ".llr";
		session.save(fn);
		player.stop();
		player.release();
		// The player is released before being dropped, so this activity never uses it again.
		player = null;
		// Writes every word's mark, including changes from the mark menu, to the tag file.
		WordBook.writeIntFile(AppState.tagFilePath, AppState.progressCounts);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ListView p = (ListView) parent;
		// The two menus are told apart by identity of the ListView that attachItemListener
		// returned.
		if (p == functionsMenuList) {
			functionsMenu.dismiss();
			switch (position) {
			case 0: // Word Detail
				showWordDetail(currentWord);
				break;
			case 1: // Save to UserBook
				Intent intent = new Intent(this, ActivitySaveToUserbook.class);
				intent.putExtra("Word", currentWord);
				this.startActivityForResult(intent, 170);
				break;
			case 2: // Similar words
				ArrayList res = DictionaryManager.fuzzyMatch(currentWord);
				// A null result means the dictionary failed, while an empty list means no similar
				// words, and each gets its own toast.
				if (res == null) {
					AppUtils.showToast(this, "词典错误，无法查");
					return;
				}
				if (res.size() == 0) {
					AppUtils.showToast(this, "该单词无易混淆的单词");
					return;
				}
				intent = new Intent();
				intent.setClass(this, ActivitySimilarWords.class);
				intent.putExtra("SimilarWords", res);
				intent.putExtra("OriWord", currentWord);
				startActivity(intent);
				break;
			}
		} else if (p == markMenuList) { // When a mark is selected
			markMenu.dismiss();
			// The menu position is stored directly as the mark, so "标记3" at position 3 stores 3.
			AppState.progressCounts[wordIndex] = position;
			markButton.setText("" + AppState.progressCounts[wordIndex]);
			if (AppUtils.getPrefInt(this, "WordMarkHint", 1) == 1) {
				boolean result = AppUtils.runImport(
						this,
						"提示",
						"您可以自由给单词设定标记值,\n"
								+ "在单词列表中就可以根据单词标记值筛选单词。\n下次设置单词标记值还要提醒您这一点吗？",
						"是", "否");
				// A false result from the dialog stores 0, so the hint is not shown on later
				// marks.
				if (!result)
					AppUtils.putPrefInt(this, "WordMarkHint", 0);
			}
		}
	}
}
