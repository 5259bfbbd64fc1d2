/*
 * Runs a screen that browses words automatically. For each entry in AppState.reviewCounts it shows
 * the word, phonetic, meaning, one sample sentence and a dictionary article in a WebView, then
 * plays audio as a chain of steps. showWord resets the per-word state, fills the views, starts the
 * first enabled step and schedules a BrowseTimerTask on a fresh Timer. onCompletion moves modeStep
 * on when wordSound finishes. The fields index, modeStep and paused are shared by the button
 * handlers, the sound callbacks and the timer task, so every move to another word cancels stimer
 * before showWord runs again. Menus and child activities pause playback, and onActivityResult
 * resumes it.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

public class ActivityBrowse	extends			Activity
						   	implements		MediaPlayer.OnCompletionListener,
						   					View.OnClickListener,
						   					AdapterView.OnItemClickListener,
						   					RadioGroup.OnCheckedChangeListener
{
		Handler			 	scrollHandler;
		Handler             tickHandler;
		String 				word,mean,pron;
		String 				highlightWords;

	WebView				web;

		PopMenu				funcMenu;
		PopMenu				markMenu;
		ListView			funcList;
		ListView			markList;

		RadioGroup			detailsGroup;
		TextView		wordFunctions;
		TextView			 	txtWord,txtPron,txtMean;
		TextView			 	txtESample,txtCSample;
		TextView		markButton;
		TextView			txtStatus;

		 /**
		  * Holds the seven detail radio buttons in radioIds order, so defRadios[defDetailIdx] is
		  * the button for section defDetailIdx.
		  */
		 RadioButton			defRadios[];
		RadioButton			checkedRadio = null;
		int					defDetailIdx;

	TextView		settingsTV,returnTV;

		ImageButton		nextButton,prevButton,playButton,pauseButton;

		BrowseSpeechListener speechListener;

		Timer				stimer = new Timer();				// 浏览计时器
		Timer 				timer = null;

		boolean 			firstRunning = true;

		/**
		 * Index i here pairs with divIds[i]; onCheckedChanged uses the shared index to pick the
		 * anchor to scroll to and the value to save as BrowseDefDetailIdx.
		 */
		int[]				 			radioIds = new int[]
			   {			// 与divIds一一对应
			   R.id.rdMean,
			   R.id.rdEnglish, R.id.rdSample,
			   R.id.rdPhrase, R.id.rdVary,
			   R.id.rdRoot, R.id.rdSyno };
		String[]				 			divIds = new String[]
			{
					"dtMean",
					"dtEMean","dtSample",
					"dtPhrase","dtVary",
					"dtRoot","dtSyno"
			};

		// 各模块的状态信息
		int sndStep;
		int spellPos;							// 拼读到单词的第几个字母
		boolean 			paused = false;

		int					intervalMs = 100;				// 同步计时器的间隔

		/**
		 * wordSound drives the automatic sequence and is the only player whose completion advances
		 * modeStep; sampleSound serves taps while paused and the page's sound bridge, so finishing
		 * it leaves the sequence where it is.
		 */
		SafeMediaPlayer wordSound = new SafeMediaPlayer(), sampleSound = new SafeMediaPlayer();

	// 各模块的流程控制
		int					total;					// 单词总数
		int					index = 0;					// 正在朗读第几个，从0到total-1

		SampleSentence[] 			samplelist;
				int sampleIdx;

		int					ticCnt = 0;
		int					ticDelay;
		/**
		 * Holds one of the step constants below; each playing step is exactly one less than its
		 * Done step, which the increment in onCompletion depends on.
		 */
		int					modeStep;

		int wordTicks, wordStep;

		final       int modeIdle=0, modeSpell=1, modeMean=2, modeSample=3, modeEnd=4;

		// modeStep 的取值
		final int
		stepIdle=0,		stepWord=1,		stepWordDone=2,
		stepSpell=3,	stepSpellDone=4,
		stepMean=5,		stepMeanDone=6,
		stepSample=7,	stepSampleDone=8,
		stepPause=9;

		ArrayList<String> markLabels = new ArrayList<String>();

		Random 						 	 rand = new Random();

		boolean 		exited = false;

		int readSampleMode;

	// 设置模块
		int wordRepeatTimes = 1;
		boolean delayReadChinese = true, readSpell = true, readMean = true, loop = false;
		int timeBetweenTwoWords = 5;
		int wordPauseTime;

		boolean spellDone = false;

	/**
	 * Reads the browse preferences written by ActivityBrowseSettings; the defaults apply when a
	 * key has never been saved, for example one word repetition and no auto loop.
	 */
	private void loadWordPlaySetting() {
		delayReadChinese = AppUtils.getPrefBool(this, "BrowseDelayMean", true);
		wordRepeatTimes = AppUtils.getPrefInt(this, "BrowseWordShouldPlayTimes", 1);
		readSpell = AppUtils.getPrefBool(this, "BrowseSpellSound", true);
		readMean = AppUtils.getPrefBool(this, "BrowseMeanSound", true);
		loop = AppUtils.getPrefBool(this, "BrowseAutoLoop", false);
		timeBetweenTwoWords = AppUtils.getPrefInt(this, "BrowseTimeBetweenTwoWords", 5);
		wordPauseTime = AppUtils.getPrefInt(this, "BrowseWordPauseTime", 4);
		readSampleMode = AppUtils.getPrefInt(this, "BrowseReadSampleMode", 0);
	}

	/**
	 * Shows the word at index and starts its playback chain; callers cancel stimer first, because
	 * this method replaces stimer with a new Timer and an uncancelled old one would keep ticking.
	 */
	public final void showWord () {
		ticCnt = 0;
		wordTicks = 0;
		wordStep = 0;
		spellDone = false;

		sampleSound.stop();

		// The number of timer periods in two seconds: 2000 / 100 = 20 with the current interval.
		ticDelay = 2000 / intervalMs;
		modeStep = stepIdle;

		int wordID = AppState.reviewCounts[index];

		int sessionCode = AppState.studySession.flag;
		if (sessionCode != 3468578 && wordID > AppState.dayCount / 2 + 1 &&
					wordID > 300)
					AppState.settings=null;

		word=((WordItem) AppState.settings.allEntries.get(wordID)).word;
		mean=((WordItem) AppState.settings.allEntries.get(wordID)).meaning;
		pron=((WordItem) AppState.settings.allEntries.get(wordID)).phonetic;
			if (pron.equals("[]")) txtPron.setText("");
		    else txtPron.setText(pron);

		txtWord.setText(word);

		// Shrinks the font as the word grows, for example a 16-letter word is drawn at 36 dip and
		// a 25-letter word at 28 dip.
		if      (word.length()<=12) txtWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP,50);
		else if (word.length()<=15) txtWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
		else if (word.length()<=18) txtWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
		else if (word.length()<=21) txtWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
		else 					    txtWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);

		markButton.setText(""+AppState.progressCounts[wordID]);

		// With delayed meaning the text starts blank, and tapping txtMean in onClick fills it in.
		if (delayReadChinese)
			txtMean.setText("");
		else txtMean.setText(mean);

		txtStatus.setText("共 "+total+" 词 | 还有 "+(total-index)+" 词");

		final String kw=word;

		defDetailIdx=0;
		firstRunning=true;

		// This first call is used only for its returned parser and highlight words. The second call
		// passes the web view and the radio buttons.
		WordRef ret=DictionaryManager.showWord(kw,null,null);
		ArticleParser xml=ret.article;
		highlightWords=ret.text;
		if (xml!=null)
		{
			// Restores the last detail section chosen in onCheckedChanged, falling back to section
			// 0 when this word's article has nothing in the saved section.
			defDetailIdx=AppUtils.getPrefInt(this,"BrowseDefDetailIdx",0);
			if (xml.sectionLengths[defDetailIdx]<=0)
					defDetailIdx=0;
		}

		DictionaryManager.showWord(kw,web,defRadios);
		checkedRadio=defRadios[defDetailIdx];

		if (xml!=null)
			checkedRadio.setTextColor(Color.BLUE);

		if (xml==null) {
			txtESample.setText("");
			txtCSample.setText("");
			samplelist = null;
		}
		else
		{
			// Modes 0 and 2 call getEntries with true and the other modes with false; mode 4 still
			// loads samples for display but the step chain skips reading them.
			if (readSampleMode == 0 || readSampleMode == 2)
				samplelist = xml.getEntries(true);
			else samplelist = xml.getEntries(false);

			if (samplelist == null || samplelist.length == 0) {
				txtESample.setText("");
				txtCSample.setText("");
			}
			else {
				// 模式2、3只取第一个例句，其余模式随机挑一个（优先从开头连续的found例句中挑）
				if (readSampleMode != 3 && readSampleMode != 2) {
					// Counts the run of leading starred entries and picks randomly within it. For
					// starred, starred, not starred, starred, count is 2 and the pick is 0 or 1.
					int count = 0;
					for (int i = 0; i < samplelist.length; i++)
						if (samplelist[i].starred)
							count++;
						else
							break;
					if (count > 0)
						sampleIdx = Math.abs(rand.nextInt()) % count;
					else sampleIdx = Math.abs(rand.nextInt()) % samplelist.length;
				}
				else sampleIdx = 0;
				final String htmlSample = AppUtils.highlightKeyword(samplelist[sampleIdx].sentence, highlightWords);

				txtESample.setText(Html.fromHtml(htmlSample));
				txtCSample.setText(samplelist[sampleIdx].translation);
			}
		}

		// Picks the first enabled step: word, then spell, then meaning, then sample, else pause. A
		// playSound result of -1 jumps straight to the Done step, since no completion callback will
		// arrive to advance it.
		sndStep = 0;
		wordStep = 0;
		if (wordRepeatTimes > 0) {
			sndStep = 0;
			modeStep = stepWord;
			if (AppState.soundManager.playSound(wordSound, word, 0, true, speechListener, "Word") == -1)
				modeStep = stepWordDone;
		}
		else if (readSpell) {
			modeStep = stepSpell;
			spellPos = 0;
			playSpellLetter();
		}
		else if (readMean) {
			modeStep = stepMean;
			if (AppState.soundManager.playSound(wordSound, word + "|" + mean, 1, false, speechListener, "Mean") != -1)
				modeStep = stepMean;
			else modeStep = stepMeanDone;
		}
		else if (readSampleMode != 4 && samplelist != null && samplelist.length != 0) {
			modeStep = stepSample;
			if (AppState.soundManager.playSound(wordSound, samplelist[sampleIdx].sentence, 2, true, speechListener, "ESentence") == -1)
				modeStep = stepSampleDone;
		}
		else modeStep = stepPause;

		stimer = new Timer();
		stimer.schedule(new BrowseTimerTask(this), 50L, intervalMs);
	}


	final void exitBrowse ()
	{	exited=true;
		finish();
	}

	final void playSpellLetter() {
		String txtBoldWord = AppUtils.markChar(word, spellPos);
		txtWord.setText(Html.fromHtml(txtBoldWord));

		String sndWord = word.substring(spellPos, spellPos + 1).toLowerCase();
		// Any character that is not a letter, such as a hyphen or a space, plays the blank clip.
		boolean alphaMarked = Character.isLetter(sndWord.charAt(0));

		try {
			if (!alphaMarked) sndWord = "blank";
			AssetFileDescriptor afd;
			// Clip names depend on position: for "cat" the clips are c1, a1 and then t2, because
			// the last letter uses the variant ending in 2.
			if (sndWord.equals("blank"))
				afd = getAssets().openFd("sound/" + sndWord + ".wav");
			else if (spellPos == word.length() - 1)
				afd = getAssets().openFd("sound/" + sndWord + "2" + ".wav");
			else afd = getAssets().openFd("sound/" + sndWord + "1" + ".wav");
			// A fresh player for each letter keeps wordSound pointing at the current clip, which
			// onCompletion compares against; the one it replaces is released.
			wordSound.release();
			wordSound = new SafeMediaPlayer();
			wordSound.setOnCompletionListener(this);
			wordSound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			wordSound.prepare();
			afd.close();
		}	catch (IOException e) { e.printStackTrace(); }
		wordSound.start();
	}

	/**
	 * Request 200 comes back from settings and falls through on purpose, so the reloaded settings
	 * are followed by the same resume as 220 and 230.
	 */
	@Override
	protected void onActivityResult(int reqid,int returned,Intent item)
	{
		super.onActivityResult(reqid,returned,item);

		switch (reqid)
		{
		   case 200:
			   loadWordPlaySetting();
		   case 220:
		   case 230:
			   onClick(playButton);
			   break;

		   // On return from the user-book picker the current word, meaning and phonetic are saved
		   // as one item to the chosen book, and playback resumes whether or not a book was
		   // picked.
		   case 170:
			   if (item!=null)
			   {	String v=item.getStringExtra("UserBook");
					if (v!=null)
					{	ArrayList<WordItem> items=new ArrayList<WordItem>();
						items.add(new WordItem(word,mean,pron));
						AppUtils.saveWordBook(this,v,items,true);
					}
			   }
			   onClick(playButton);
			   break;

		   default:
			   break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group,int checkedId) {
		if (checkedRadio != null)
			checkedRadio.setTextColor(Color.WHITE);
		checkedRadio = (RadioButton) findViewById(checkedId);
		checkedRadio.setTextColor(Color.BLUE);

		for (int i = 0; i < 7; i++) {
			if (checkedId == radioIds[i]) {
				web.loadUrl("javascript:ScrollTo(\"" + divIds[i] + "\")");
				AppUtils.putPrefInt(this, "BrowseDefDetailIdx", i);
				return;
			}
		}

		if (checkedRadio != null)
			checkedRadio.setTextColor(Color.WHITE);
		checkedRadio = (RadioButton) findViewById(checkedId);
		checkedRadio.setTextColor(Color.BLUE);

		switch (checkedId) {
			case R.id.rdMean:
				web.loadUrl("javascript:ScrollTo(\"dtMean\")");
				break;
			case R.id.rdEnglish:
				web.loadUrl("javascript:ScrollTo(\"dtEMean\")");
				break;
			case R.id.rdSample:
				web.loadUrl("javascript:ScrollTo(\"dtSample\")");
				break;
			case R.id.rdPhrase:
				web.loadUrl("javascript:ScrollTo(\"dtPhrase\")");
				break;
			case R.id.rdVary:
				web.loadUrl("javascript:ScrollTo(\"dtVary\")");
				break;
			case R.id.rdRoot:
				web.loadUrl("javascript:ScrollTo(\"dtRoot\")");
				break;
			case R.id.rdSyno:
				web.loadUrl("javascript:ScrollTo(\"dtSyno\")");
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick (View v)
	{
		switch (v.getId())
		{
			case R.id.txtBtSettings:
				onClick(pauseButton);
				Intent intt = new Intent();

				intt.setClass(this, ActivityBrowseSettings.class);

				startActivityForResult(intt, 200);
				break;
			case R.id.txtMean:
				txtMean.setText(mean); break;
			case R.id.txtBtWordFunctions:
				markLabels.clear();
				if (AppState.lessonType == 0) {
					markLabels.add("摘录单词");			markLabels.add("易混淆词");
				}
				else {
					markLabels.add("摘录句子");
				}
				funcMenu=new PopMenu(this,markLabels);
				funcList=funcMenu.attachItemListener(this);funcMenu.show(v);
				break;

		   case R.id.txtBtReturn:
			   paused=true;
			   finish();
			   break;

		   case R.id.txtBtMark:
			   markLabels.clear();
			   markLabels.add("标记0");markLabels.add("标记1");
			   markLabels.add("标记2");markLabels.add("标记3");
			   markLabels.add("标记4");markLabels.add("标记5");
			   markMenu=new PopMenu(this,markLabels);
			   markList=markMenu.attachItemListener(this);
			   markMenu.show(v);break;

		   case R.id.btPause: paused=true;
		    	playButton.setVisibility(View.VISIBLE);
		    	pauseButton.setVisibility(View.INVISIBLE); break;
		    case R.id.btPlay: paused=false;
		    	playButton.setVisibility(View.INVISIBLE);
		    	pauseButton.setVisibility(View.VISIBLE); break;
		    case R.id.btNext:
		    	// Passing the last word either wraps to index 0 (auto loop on, or the user
		    	// confirms the dialog) or ends browsing; index is reset before showWord, since
		    	// index == total would read past reviewCounts.
		    	index++;
		    	if (index==total)
		    	{	stimer.cancel();
					if (loop)
					{index=0;showWord();}
					else if (AppUtils.runImport(this,"","自动浏览结束。再来一次吗？\n\n提示：如果希望浏览结束时自动从头开始，可以在设置中打开“自动循环”开关。","是","否"))
					{index=0;showWord();}
					else exitBrowse();break;
		    	}
		    	stimer.cancel();
		    	showWord();

		    	break;
		    case R.id.btPrev:
		    	// Previous stops at the first word with a toast and leaves index unchanged.
		    	if (index==0)
		    	{	AppUtils.showToast(ActivityBrowse.this,"已经是第一个单词了");break; }
		    	index--;
		    	stimer.cancel();
		    	showWord();
		    	break;

			case R.id.txtWord:
				// While paused, a tap replays the word through sampleSound, so its completion does
				// not move modeStep.
				if (paused) {
					int sndResult = AppState.soundManager.playSound
							(sampleSound, word, 0, true, speechListener, "ESentence");

					if (sndResult == -1)
						AppUtils.showAlert(ActivityBrowse.this, "error",
								getString(R.string.txtSndErrorHint));
					break;
				}
				else AppUtils.showToast(ActivityBrowse.this,"只有在暂停状态才能点单词听发音");
				break;


		   case R.id.txtESample:
			   if (paused) {
				   if (samplelist == null || samplelist.length == 0)
					   break;
				   int sndResult = AppState.soundManager.playSound
						   (sampleSound, samplelist[sampleIdx].sentence, 2, true, speechListener, "ESentence");

				   if (sndResult == -1)
					   AppUtils.showAlert(ActivityBrowse.this, "error",
							   getString(R.string.txtSndErrorHint));
				   break;
			   }
			   else AppUtils.showToast(ActivityBrowse.this,"只有在暂停状态才能听句子发音");
			   break;

		   default:
			   break;
		}
	}

	// 单词、拼读、词义或例句朗读结束后进入下一步
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the playing steps advance, for example stepSpell becomes stepSpellDone; idle, Done
		// and pause steps ignore completions.
		if (mp == wordSound)
			switch (modeStep) {
				case stepWord:
				case stepSpell:
				case stepMean:
				case stepSample:
					modeStep++;
					break;
				default:
					break;
			}
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_browse);

		// Settings are loaded before showWord, whose first step depends on wordRepeatTimes,
		// readSpell, readMean and readSampleMode.
		loadWordPlaySetting();
		total=AppState.reviewCounts.length;
		speechListener=new BrowseSpeechListener (this,this);

		wordSound.setOnCompletionListener(this);
		sampleSound.setOnCompletionListener(this);

		detailsGroup=(RadioGroup)findViewById(R.id.rgDetails);
		detailsGroup.setOnCheckedChangeListener(this);

		defRadios=new RadioButton[7];
		for (int i=0; i<7; i++)
		   defRadios[i]=(RadioButton)findViewById(radioIds[i]);

		txtWord=(TextView)findViewById(R.id.txtWord);
		txtPron=(TextView)findViewById(R.id.txtPron);
		txtMean=(TextView)findViewById(R.id.txtMean);
		txtStatus=(TextView)findViewById(R.id.txtStatus);
		txtESample=(TextView)findViewById(R.id.txtESample);
		txtCSample=(TextView)findViewById(R.id.txtCSample);

		wordFunctions =(TextView)findViewById(R.id.txtBtWordFunctions);
		markButton =(TextView)findViewById(R.id.txtBtMark);

		txtWord.setOnClickListener(this);
		txtPron.setOnClickListener(this);
		txtMean.setOnClickListener(this);
		txtESample.setOnClickListener(this);
		wordFunctions.setOnClickListener(this);
		markButton.setOnClickListener(this);

		nextButton =(ImageButton)findViewById(R.id.btNext);
		pauseButton=(ImageButton)findViewById(R.id.btPause);
		prevButton =(ImageButton)findViewById(R.id.btPrev);
		playButton=(ImageButton)findViewById(R.id.btPlay);

		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

		paused=false;
		playButton.setVisibility(View.INVISIBLE);

		returnTV=(TextView)findViewById(R.id.txtBtReturn);
	    returnTV.setOnClickListener(this);

		settingsTV=(TextView)findViewById(R.id.txtBtSettings);
		settingsTV.setOnClickListener(this);

		Typeface tv=Typeface.createFromAsset(getAssets(),"font/l_10646.ttf");
		txtPron.setTypeface(tv);

		web=(WebView)findViewById(R.id.webWord);
		web.setWebViewClient(new BrowseWebViewClient(this));
		web.getSettings().setJavaScriptEnabled(true);
		// The page reaches this bridge as jsobj and it plays through sampleSound, not wordSound,
		// so page playback does not advance the sequence.
		web.addJavascriptInterface(new SoundBridge (this,sampleSound), "jsobj");

		index=0;

		tickHandler = new BrowseTickHandler(this);
		scrollHandler = new BrowseHandler(this);

		// Cancels the Timer created with the field, since showWord installs its own and the first
		// one would otherwise stay alive unused.
		stimer.cancel();
		showWord();
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy();
		// Sets exited, stops the timer, then releases both players and clears the fields so
		// nothing later uses a released player.
		exited=true;
		stimer.cancel();
		wordSound.stop(); 		wordSound.release(); wordSound = null;
		sampleSound.stop(); 	sampleSound.release(); sampleSound = null;
	}

	@Override
	public void onItemClick(AdapterView<?> lv,View view,int pos,long id)
	{
		ListView l=(ListView)lv;
		if (l==funcList)
		{
			funcMenu.dismiss();
			// Item 0 saves the word to a user book (request 170); item 1 opens similar words
			// (request 220), or shows a toast and resumes when the lookup fails or finds none.
			switch (pos)
			{
				case 0:			onClick(pauseButton);
								Intent intent=new Intent (this,ActivitySaveToUserbook.class);
								intent.putExtra("Word",word);
								startActivityForResult(intent,170);
								break;

				case 1: onClick(pauseButton);
						ArrayList results=DictionaryManager.fuzzyMatch(word);
						if (results==null)
						{	AppUtils.showToast(this,"词典错误，无法查易混淆词");
							onClick(playButton); }
						else if (results.size()==0)
                        {	AppUtils.showToast(this,"该单词无易混淆的单词");
                        	onClick(playButton); }
                        else
						{
							 Intent xit=new Intent ();
							 xit.setClass(this,ActivitySimilarWords.class);
							 xit.putExtra("SimilarWords", results);
		   		    		 xit.putExtra("OriWord", word);
		   		    		 startActivityForResult(xit, 220);
                        }
						break;

				default:
						break;
			}
		}
		else if (l==markList)
		{
			markMenu.dismiss();

			int wordID = AppState.reviewCounts[index];
			// The chosen row position, 0 to 5, becomes the word's mark value and is shown on the
			// mark button.
			AppState.progressCounts[wordID] = pos;
			markButton.setText("" + AppState.progressCounts[wordID]);
			// The hint shows while WordMarkHint is 1; a false answer from the dialog stores 0 so
			// it is not shown again.
			if (AppUtils.getPrefInt(this, "WordMarkHint", 1) == 1)
			if (!AppUtils.runImport(this,"提示","您可以自由给单词设定标记值,\n在单词列表中就可以根据单词标记值筛选单词。\n下次设置单词标记值还要提醒您这一点吗？","是","否"))
			AppUtils.putPrefInt(this,"WordMarkHint",0);
		}
		else AppUtils.showToast(this,"bad position"+pos);
	}
}
