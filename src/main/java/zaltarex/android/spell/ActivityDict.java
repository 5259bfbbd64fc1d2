/*
 * Looks up a typed word and shows its entry. A search trims the input, has
 * DictionaryManager.showWord fill the web view and seven radio buttons, and keeps the result in
 * currentEntry for the save, confusable-words and pronunciation actions. Choosing a radio button
 * scrolls the page to its section by calling a ScrollTo script with the matching anchor name, and
 * remembers the index in preferences. The page can call back into a SoundBridge registered as
 * "jsobj".
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityDict extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	TextView returnButton, searchButton;
	EditText wordInput;
	WebView webView;
	RadioGroup detailsGroup;
	RadioButton[] radioButtons;
	RadioButton selectedRadio;
	TextView wordView, pronView;
	ImageButton digestButton, similarButton;
	SafeMediaPlayer soundPlayer = new SafeMediaPlayer();
	/**
	 * currentEntry is null until a search succeeds. radioIds and anchorNames below are parallel
	 * arrays, so index i names both a button and its page section, and both have seven entries to
	 * match the loops.
	 */
	ArticleParser currentEntry = null;

	// 单选框的ID
	int[] radioIds = { R.id.rdMean, R.id.rdEnglish, R.id.rdSample,
			R.id.rdPhrase, R.id.rdVary, R.id.rdRoot, R.id.rdSyno };

	// 定义所在的虚拟字段名称
	String[] anchorNames = { "dtMean", "dtEMean", "dtSample", "dtPhrase",
			"dtVary", "dtRoot", "dtSyno" };

	/**
	 * Saves only the first line of the entry's meaning, with the flag false, and sets
	 * AppState.bookEdited after saving.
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
					WordItem w = new WordItem(currentEntry.word,
							AppUtils.firstLine(currentEntry.meaning),
							currentEntry.phonetic);
					words.add(w);
					AppUtils.saveWordBook(this, s, words, false);
					AppState.bookEdited = true;
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Turns the old selection white and the new one blue. Example: choosing rdSample matches i =
	 * 2, scrolls to "dtSample" and stores 2 under BrowseDefDetailIdx. An id not in radioIds
	 * changes only the colours.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (selectedRadio != null)
			selectedRadio.setTextColor(Color.WHITE);
		selectedRadio = (RadioButton) findViewById(checkedId);
		selectedRadio.setTextColor(Color.BLUE);

		for (int i = 0; i < 7; ++i) {
			if (checkedId == radioIds[i]) {
				String s = "javascript:ScrollTo(\"" + anchorNames[i] + "\")";
				webView.loadUrl(s);
				AppUtils.putPrefInt(this, "BrowseDefDetailIdx", i);
				return;
			}
		}
	}

	/**
	 * The save and confusable-word buttons read currentEntry.word; they become visible only after
	 * a search finds an entry.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btDigest:
			// 摘录当前词汇
			Intent intent = new Intent(this, ActivitySaveToUserbook.class);
			intent.putExtra("Word", currentEntry.word);
			this.startActivityForResult(intent, 170);
			break;

		case R.id.btSimilar:
			// 查易混淆词
			ArrayList similarWords = DictionaryManager.fuzzyMatch(currentEntry.word);

			// 出错
			if (similarWords == null) {
				AppUtils.showToast(this, "词典错误，无法查易混淆词");
				return;
			}

			if (similarWords.size() == 0) {
				AppUtils.showToast(this, "该单词无易混淆的单词");
				return;
			}

			intent = new Intent();
			intent.setClass(this, ActivitySimilarWords.class);
			intent.putExtra("SimilarWords", similarWords);
			intent.putExtra("OriWord", currentEntry.word);
			intent.putExtra("StartFromDict", "Yes");
			this.startActivity(intent);
			break;

		case R.id.txtWord:
		case R.id.txtPron:
			if (currentEntry != null)
				AppState.soundManager.play(soundPlayer, currentEntry.word, 0);
			break;

		// Empty input is ignored. A miss shows "查无此词" and hides the result widgets so stale
		// actions cannot be used.
		case R.id.btSearch: {
			// 读用户输入
			String s = wordInput.getText().toString();
			s = s.trim();
			if (s.equals("")) {
				break;
			}

			// 显示英文解释，使用查到的义项
			currentEntry = DictionaryManager.showWord(s, webView, radioButtons).article;
			if (currentEntry == null) {
				wordView.setText("查无此词");
				pronView.setText("");

				digestButton.setVisibility(View.INVISIBLE);
				similarButton.setVisibility(View.INVISIBLE);
				detailsGroup.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.INVISIBLE);
			} else {
				// selectedRadio points at the first button so the next onCheckedChanged turns it
				// back to white.
				selectedRadio = radioButtons[0];
				wordView.setText(s);
				pronView.setText(currentEntry.phonetic);
				digestButton.setVisibility(View.VISIBLE);
				similarButton.setVisibility(View.VISIBLE);
				detailsGroup.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);

				selectedRadio = radioButtons[0];
				selectedRadio.setTextColor(Color.BLUE);
			}
		}
			break;

		case R.id.txtBtReturn:
			finish();
			break;
		}
	}

	/**
	 * Result widgets start hidden until a search succeeds. JavaScript is enabled for the ScrollTo
	 * calls and the "jsobj" bridge.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不显示标题条
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.i_dict);

		returnButton = (TextView) findViewById(R.id.txtBtReturn);
		returnButton.setOnClickListener(this);

		detailsGroup = (RadioGroup) findViewById(R.id.rgDetails);
		detailsGroup.setOnCheckedChangeListener(this);
		detailsGroup.setVisibility(View.INVISIBLE);

		wordView = (TextView) findViewById(R.id.txtWord);
		pronView = (TextView) findViewById(R.id.txtPron);
		wordView.setText("");
		pronView.setText("");
		wordView.setOnClickListener(this);
		pronView.setOnClickListener(this);

		digestButton = (ImageButton) findViewById(R.id.btDigest);
		digestButton.setOnClickListener(this);
		similarButton = (ImageButton) findViewById(R.id.btSimilar);
		similarButton.setOnClickListener(this);
		digestButton.setVisibility(View.INVISIBLE);
		similarButton.setVisibility(View.INVISIBLE);

		Typeface face = Typeface.createFromAsset(getAssets(), "font/l_10646.ttf");
		pronView.setTypeface(face);

		searchButton = (TextView) findViewById(R.id.btSearch);
		wordInput = (EditText) findViewById(R.id.edWord);

		webView = (WebView) findViewById(R.id.webWord);

		searchButton.setOnClickListener(this);

		radioButtons = new RadioButton[7];
		for (int i = 0; i < 7; ++i) {
			RadioButton r = (RadioButton) findViewById(radioIds[i]);
			radioButtons[i] = r;
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		final SoundBridge soundBridge = new SoundBridge(this, soundPlayer);
		String bridgeName = "jsobj";
		webView.addJavascriptInterface(soundBridge, bridgeName);
	}

	/**
	 * The player is released and nulled when the screen closes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		soundPlayer.stop();
		soundPlayer.release();
		soundPlayer = null;
	}
}
