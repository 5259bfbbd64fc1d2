/*
 * Shows the dictionary entry for the word passed in the "SearchingWord" extra. onCreate calls
 * DictionaryManager.showWord twice: first without views to get the parsed article for the header
 * and starting tab, then with the WebView and tab buttons to render it. Checking a tab scrolls the
 * page through a JavaScript ScrollTo call and saves the tab index, which the next onCreate reads
 * back. Tapping the word or phonetic plays sound through the shared SafeMediaPlayer, which
 * onDestroy stops and releases. A result under request code 170 appends the current word to a user
 * book.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

public class ActivityWordDetail extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	Handler uiHandler;
	/**
	 * An index into this array is what gets saved in preferences and used to index sectionLengths,
	 * so the order of tabs matters.
	 */
	int[] tabButtonIds = new int[] { R.id.rdMean, R.id.rdEnglish,
			R.id.rdSample, R.id.rdPhrase, R.id.rdVary, R.id.rdRoot,
			R.id.rdSyno };
	//WebView滚动到的各区段名，与tabButtonIds一一对应
	String[] tabAnchors = new String[]{"dtMean","dtEMean","dtSample","dtPhrase","dtVary","dtRoot","dtSyno"};
	RadioGroup tabGroup;
	TextView titleText;
	TextView wordView;
	TextView pronView;
	TextView returnButton;
	WebView definitionWebView;
	RadioButton[] tabButtons;
	ArticleParser wordInfo;
	/**
	 * Index into tabButtonIds and tabAnchors.
	 */
	int selectedTab;
	boolean firstLoad = true;
	SafeMediaPlayer speaker = new SafeMediaPlayer();
	Timer timer = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode)
	    {  
		    case 170 :
			    if (data != null) {
					//接收子窗口返回的值
					String bookName =data.getStringExtra("UserBook");
					if (bookName != null){
						//不存在前缀zj就加上去
						if (!bookName.startsWith("zj")){
							// For example, "mywords" becomes "zjmywords", while a name already
							// starting with "zj" is left as is.
							bookName="zj"+bookName;
						}					
	
						//添加单词到本地词书中
	
						String fileName = AppUtils.getBookPath()
								+ "/您自建的书本/"
								+ bookName;
						WordBook userBook = new WordBook();							
						userBook.filePath = fileName;
	
						ArrayList<WordItem> wordItems = new ArrayList<WordItem>();
						// Holds the word, the first line of its meaning and its phonetic.
						WordItem wiWord = new WordItem(wordInfo.word,
		        				AppUtils.firstLine(wordInfo.meaning),wordInfo.phonetic);
						wordItems.add(wiWord);
						userBook.appendEntries(wordItems);
						// Both record files under the book's ".his" folder are extended by the
						// same count, which is 1 here.
						ReviewScheduler2.extend(AppUtils.getUserDataPath()+"/"+bookName+".his"+"/"+"mall",wordItems.size());
						ReviewScheduler2.extend(AppUtils.getUserDataPath()+"/"+bookName+".his"+"/"+"sall",wordItems.size());
					}
				}
		    break;
			default:
			break;
		}
	}//end onActivityResult

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.i_worddetail);
		int index;
		tabGroup = (RadioGroup) findViewById(R.id.rgDetails);
		tabGroup.setOnCheckedChangeListener(this);

		titleText = (TextView) findViewById(R.id.txtHint);
		titleText.setText("单词详解");
		wordView = (TextView) findViewById(R.id.txtWord);
		pronView = (TextView) findViewById(R.id.txtPron);
		wordView.setOnClickListener(this);
		pronView.setOnClickListener(this);

		//音标字体
		Typeface typePron; 
		// The phonetic font comes from app assets.
		typePron = Typeface.createFromAsset(getAssets(), "font/l_10646.ttf");
		pronView.setTypeface(typePron);
		
		returnButton = (TextView) findViewById(R.id.txtBtReturn);
		returnButton.setOnClickListener(this);
		definitionWebView = (WebView) this.findViewById(R.id.webWord);
		definitionWebView.setWebViewClient(new ScrollWebViewClient(this));

		// store references to radiobuttons
		tabButtons = new RadioButton[tabButtonIds.length];
		for (index = 0; index < tabButtonIds.length; index++)
			tabButtons[index] = (RadioButton) findViewById(tabButtonIds[index]);

		// JavaScript must be enabled for the ScrollTo calls in onCheckedChanged. SoundBridge is
		// exposed to page scripts as "jsobj" and shares the speaker.
		definitionWebView.getSettings().setJavaScriptEnabled(true);
		definitionWebView.addJavascriptInterface(new SoundBridge(this,speaker), "jsobj");

		uiHandler = new ScrollHandler(this);

		selectedTab = 0;
		firstLoad = true;
		String word = this.getIntent().getExtras()
				.getString("SearchingWord"); 

		// This call passes no views and is used only to read the article, which is null when the
		// word is not found.
		wordInfo = DictionaryManager.showWord(word, null, null).article;
		if (wordInfo != null) {
			wordView.setText(word);
			pronView.setText(wordInfo.phonetic);
			
			// The saved index must be within sectionLengths. An empty section falls back to tab 0.
			selectedTab = AppUtils.getPrefInt(this, "WordDetailDefDetailIdx", 0);
			if ((wordInfo.sectionLengths[selectedTab]) <= 0)
				selectedTab = 0; // 该区段没有内容时用第一项
		} else {
			wordView.setText("查无此词");
			pronView.setText("");
		}
		// The second call renders into the WebView and tab buttons, and it runs even when wordInfo
		// is null.
		DictionaryManager.showWord(
				word, definitionWebView, tabButtons);
		// Remembered so that onCheckedChanged can repaint it white. It is drawn blue only when the
		// word was found.
		selectedButton = tabButtons[selectedTab];
		if (wordInfo!=null) selectedButton.setTextColor(Color.BLUE);
	    new RegCodeVerifyThread(this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The player is stopped before release.
		speaker.stop();
		speaker.release();
	}

	/**
	 * The tab currently drawn blue; null until onCreate sets it.
	 */
	RadioButton selectedButton = null;


	public void onCheckedChanged(RadioGroup arg0, int id) {
		// Repaints the previous tab white and the new one blue. For example, rdSample is index 2,
		// so the page scrolls to "dtSample" and 2 is saved.
		if (selectedButton!=null) selectedButton.setTextColor(Color.WHITE);
		selectedButton = (RadioButton) findViewById(id);
		selectedButton.setTextColor(Color.BLUE);
		//滚动到选中项对应的区段，并记住选中项
		for (int index = 0; index < tabButtonIds.length; index++) {
			if (id == tabButtonIds[index]) {
				// jump to 'index' tab
				definitionWebView.loadUrl("javascript:ScrollTo(\""+tabAnchors[index]+"\")");
				AppUtils.putPrefInt(this, "WordDetailDefDetailIdx", index);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtBtReturn:
			ActivityWordDetail.this.finish();
			break;		
		case R.id.txtWord:
		case R.id.txtPron:
			// Sound plays only when the word was found.
			if(wordInfo!=null) AppState.soundManager.play(speaker, wordInfo.word,0);
			break;
		default:
			break;
		}
	}// end onClick
}
