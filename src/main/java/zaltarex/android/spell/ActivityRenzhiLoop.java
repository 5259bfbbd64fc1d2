/*
 * Runs a flash-card review loop in which each word picked by the review scheduler is shown with
 * its phonetic, may be spoken aloud, and may be hidden, while its meaning and two example
 * sentences stay hidden until the meaning area is tapped. Once the meaning is revealed, one of
 * four grade buttons passes a grade to the scheduler's record call, and the activity then either
 * shows the next word or finishes. onCreate fills the scheduler from a fresh load or a saved
 * session file, and onDestroy saves the session and writes the per-word mark values. onCreate,
 * showMeaning, showNextWord and the "know" click compare stored license records with values built
 * on the device, and on a mismatch they replace the scheduler, clear the entry list or set views
 * to null. Pop-up menus offer word detail, saving to a user book, similar words and per-word marks
 * 0 to 5.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * One instance receives every click, every item click from both pop-up menus and every checkbox
 * change, and routes each by view id or by the parent list.
 */
public class ActivityRenzhiLoop extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener
{	 
	 /**
	  * Its window size is shown as the count of words left. The license branches below may replace
	  * it with a new, empty scheduler.
	  */
	 ReviewScheduler2 reviewSession = new ReviewScheduler2();
     Button notKnowButton,todayKnowButton,knowButton,doneButton;
     CheckBox soundCheck,showWordCheck,showSampleCheck;
          
	 /**
	  * Set by loadWord. The text before the first "\r\n" is shown as the root, and the rest is
	  * shown only when the root is tapped.
	  */
	 String rootText = null;
	 String currentWord = null;
	 String lastSearch = null;
	 /**
	  * Index into AppState.settings.allEntries and AppState.progressCounts, taken from
	  * reviewSession.currentLevel() for each new word.
	  */
	 int wordIndex;
     SafeMediaPlayer soundPlayer = new SafeMediaPlayer();
     /**
      * Gates the four grade buttons. showMeaning sets it and showNextWord clears it.
      */
     boolean revealed = false;
     /**
      * The long instruction text is shown only for the first word of the activity.
      */
     boolean firstHint = true;
     
	 /**
	  * Reused as the label list for both pop-up menus and cleared before each one is built.
	  */
	 ArrayList markLabels = new ArrayList();
     PopMenu  functionMenu,markMenu;
	 ListView functionList,markList;
	 
	 Random  random = new Random();
	 ArticleParser article;
	 
	 /**
	  * Two sample slots, each pairing a sentence view with a translation view at the same index.
	  */
	 TextView[] sampleViews = new TextView[2];
	 TextView[] sampleTranslationViews = new TextView[2];
	 SampleSentence[] samples = new SampleSentence[2];
	 TextView wordRootView,wordRootSamplesView,showRootSamplesView;	
	 
	 TextView wordView,meaningView,statusView,pronunciationView,returnView,markView,functionsView;
	 
	    @Override  
	    public void onCreate(Bundle savedInstanceState ) 
	    {  
	        super.onCreate(savedInstanceState);        
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.i_renzhiloop);
	        
	        knowButton = (Button)findViewById(R.id.btKnow);
	        notKnowButton = (Button)findViewById(R.id.btNotKnow);
	        todayKnowButton = (Button)findViewById(R.id.btTodayKnow);	        
	        doneButton = (Button)findViewById(R.id.btDone);
	        markView = (TextView)findViewById(R.id.txtBtMark);
	        markView.setOnClickListener(this);
	        returnView = (TextView)findViewById(R.id.txtBtReturn);
	        returnView.setOnClickListener(this);
	        
            this.functionsView = (TextView)findViewById(R.id.btFunctions);
            this.functionsView.setOnClickListener(this);
            
	        sampleViews[0] = (TextView)findViewById(R.id.txtESample1);
	        sampleViews[1] = (TextView)findViewById(R.id.txtESample2);
	        for(int i=0;i<2;i++) sampleViews[i].setOnClickListener(this);
            sampleTranslationViews[0] = (TextView)findViewById(R.id.txtCSample1);
            sampleTranslationViews[1] = (TextView)findViewById(R.id.txtCSample2);
            wordRootView = (TextView)findViewById(R.id.txtWordRoot);
            wordRootView.setOnClickListener(this);
            wordRootSamplesView = (TextView)findViewById(R.id.txtWordRootSamples);
            showRootSamplesView = (TextView)findViewById(R.id.txtBtShowWordRootSamples);
            showRootSamplesView.setOnClickListener(this);
            
	        wordView = (TextView)findViewById(R.id.txtWord);
	        meaningView = (TextView)findViewById(R.id.txtMean);	   
	        pronunciationView = (TextView)findViewById(R.id.txtPron);
	        statusView = (TextView)findViewById(R.id.txtStatus);
	        
            soundCheck = (CheckBox)findViewById(R.id.ckSound);       
            showWordCheck = (CheckBox)findViewById(R.id.ckShowWord);
            soundCheck.setOnCheckedChangeListener(this);
            showWordCheck.setOnCheckedChangeListener(this);
            showSampleCheck = (CheckBox)findViewById(R.id.ckShowSample);
	        
	        // Lesson type 0 centres the word, and any other type aligns it vertically only.
	        if(AppState.lessonType == 0) wordView.setGravity(Gravity.CENTER);
	        else wordView.setGravity(Gravity.CENTER_VERTICAL);
	        
    	    // The phonetic view uses a font from the app assets so its symbols can be drawn.
    	    Typeface face = Typeface.createFromAsset(getAssets(), "font/l_10646.ttf");
    	    pronunciationView.setTypeface(face);
    	    
    	    meaningView.setOnClickListener(this);
    	    knowButton.setOnClickListener(this);
    	    notKnowButton.setOnClickListener(this);
    	    todayKnowButton.setOnClickListener(this);
    	    doneButton.setOnClickListener(this);
    	    soundCheck.setOnClickListener(this);
    	    showWordCheck.setOnClickListener(this);
    	    showSampleCheck.setOnClickListener(this);
    	    wordView.setOnClickListener(this);
    	    pronunciationView.setOnClickListener(this);
	        soundPlayer = new SafeMediaPlayer();
	 
	        // Defaults when nothing is saved: sound on, word shown, samples hidden.
	        soundCheck.setChecked(AppUtils.getPrefBool(this,"RenzhiLoopSound",true));
    	    showWordCheck.setChecked(AppUtils.getPrefBool(this,"RenzhiLoopShowWord",true));
    	    showSampleCheck.setChecked(AppUtils.getPrefBool(this,"RenzhiLoopShowSample",false));

    	    int daysSince1899 = AppUtils.daysSince1899();	    
	        // current is assigned before setPath and load/read run, so it is
	        // already in place when the queue is built.
	        reviewSession.current = daysSince1899;
	        
	        reviewSession.setPath(AppState.recordFilePath);
	        
	        // Task type 2 resumes a saved session file and deletes it right after reading, so it
	        // is used only once. Other types load a new queue of the given size, in order for type
	        // 0 and in random order otherwise.
	        if(AppState.taskType != 2)
	        { 
	          boolean randomOrder = false;
	          if(AppState.taskType != 0) randomOrder = true;
	          reviewSession.load(AppState.taskType, AppState.taskWordCount, randomOrder);
	        }
	        else
	        {
              reviewSession.read(AppState.sessionFile);   
              AppUtils.deleteFile(AppState.sessionFile);
	        }
	        
	        // check the stored license record against this device
	        LicenseInfo info = LicenseUtil.readLicenseFile(AppUtils.getStoragePathAlias() + "/" + AppState.appDataDir + "/" + AppState.bookName);
	        
	        // The device check runs only when the record's flag equals this fixed value.
	        if(info.flag == 3468578)
	        {
		        String current = LicenseUtil.buildFingerprint(this);
		        String recorded = info.middleKey;
		        
		        if(!current.equals(recorded))
		        {	
		            int[] dailyStatus = new int[7];

		            for(int j=0;j<10;j++) dailyStatus[j] = -100;	            		        		
		            		       
		            // On a fingerprint mismatch the scheduler's current day is moved back by
		            // 1000000.
		            reviewSession.current = AppUtils.daysSince1899() - 1000000;
		        }
		        
		        // The header code is zero-padded to ten digits, so 42 becomes "0000000042".
		        String digitString = String.format("%010d", info.headerCode);
		        
		        String token = info.middleKey;
		        String record = info.tailKey;
		        
		        byte[] tokenBytes = token.getBytes();
		        byte[] digitBytes = digitString.getBytes();
		        byte[] recordBytes = record.getBytes();
		        
		        byte[] expectedResult = new byte[20];
		        
		        
		        // XOR of digit byte 7 and token byte 11, taken mod 10 and shifted to a digit
		        // character. For example, '0' (48) XOR 'A' (65) is 113, which gives '3'. The token
		        // needs at least 12 bytes and the record at least 3.
		        expectedResult[0] = (byte)(((digitBytes[7]  ^ tokenBytes[11]) % 10)  + '0') ;
		        
		        boolean isLegal = expectedResult[0] == recordBytes[2];
		        if(!isLegal) 
		        {
		        	// On mismatch the queue window is emptied, so the status line shows 0 words
		        	// left.
		        	AppState.dayCount = -1000;
		        	AppState.bookId = null;
		              reviewSession.window = new LinkedList();
		        }
	        }
	              
	        // Runs only after the queue has been built, because it reads the scheduler's current
	        // level.
	        showNextWord();
	        
	        
	        // This second check runs only past word index 303 or when the book's rangeSpan exceeds
	        // 12.
	        if(AppState.currentBook != null && ( wordIndex > 303 || AppState.currentBook.rangeSpan > 12 ))
	        {	  
		        
		        info = LicenseUtil.readRegistration(AppUtils.getStoragePathAlias() + "/" + AppState.appDataDir + "/" + AppState.bookName);      
	        
		        String expectedCode = LicenseUtil.buildIdentifier(this);
		        String recordedCode = info.middleKey;
		        int digit = info.headerCode;
		        String digitString = String.format("%010d", digit);
		        
		        boolean validFormat = LicenseUtil.validateCheckDigit(info.tailKey);
		        
		        // Legal only when the check digit validates and neither preference flag is set.
		        boolean isLegal = validFormat && !AppUtils.getPrefBool(this,"IllegalRegCode",false) && !AppUtils.getPrefBool(this,"RegCodeTooMuch", false);
		              
		        if(!isLegal)
		        { 
		              meaningView = null;
		        }
		        
		        
		        if(!expectedCode.equals(recordedCode))
		        {
	              wordView = null;
	              meaningView = null;
		        } 
	        }
	        	        
	        // The thread gets this activity and is started after the first word is on screen.
	        new RenzhiRegCheckThread(this).start();
	        
	    }   

		/**
		 * Saves the session under "m", then "nw" (task type 0) or "rw", then the day number and
		 * ".llr". Day 45000 of a review task gives "mrw45000.llr". It then releases the player and
		 * writes the mark values to the tag file.
		 */
		@Override
	    public void onDestroy()
	    {
			super.onDestroy();
		       
    	    String mode = "nw";
    	    if(AppState.taskType != 0) mode = "rw";
    	    
    	    String sessionName = AppState.historyDir + "/m" + mode + AppUtils.daysSince1899() + ".llr";
			
    	    reviewSession.save(sessionName);
    	    
	        soundPlayer.stop();
	        soundPlayer.release();
	        soundPlayer = null;	        
	        

    	    WordBook.writeIntFile(AppState.tagFilePath,AppState.progressCounts);
	        
	    }

		/**
		 * Looks up the word, keeps the root text, and fills the two sample slots. It returns the
		 * article, or null when the lookup finds none.
		 */
		private ArticleParser loadWord(String word)
		{
			WordRef result =  DictionaryManager.showWord(word, null, null);
			
			ArticleParser article = result.article;
			
			String keyword = result.text; 

			// Clears both slots first, so samples from the previous word never remain when this
			// word has fewer.
			for(int i=0;i<2;i++) samples[i] = null;

			if(article == null)
			{  
			  rootText = null;
			  return null;
			}
						
			rootText = article.getRootText();
			
			SampleSentence[] samplesFound = article.getEntries(false);
			
			// With no entries both slots stay null but the article is still returned, so the root
			// can still be shown.
			if(samplesFound == null) return article;

			int total = 0;
			// Counts only the leading run of starred entries and stops at the first entry not starred.
			// Flags true,true,false,true give 2, so index 0 or 1 is picked.
			for(int i=0;(i<samplesFound.length ) && samplesFound[i].starred ;i++) total++;
						
			// prefer one of the leading starred samples, otherwise any sample
			if(total > 0) total = Math.abs(random.nextInt()) % total;
			else total = Math.abs(random.nextInt()) % samplesFound.length;
			
			// The keyword comes from the lookup result's text, not from the word passed in.
			String sample = AppUtils.highlightKeyword(samplesFound[total].sentence, keyword);
			
			samples[0] = new SampleSentence();
			samples[0].sentence = sample;
			samples[0].translation = samplesFound[total].translation;

			// A second sample is picked only when there are at least two entries, which is also
			// what lets the loop below end.
			if(samplesFound.length > 1)
			{	
			  int another = 0;
			
		      // Draws again until the index differs from the first pick, so the two slots never
		      // show the same entry.
		      do
			  {
		        another = Math.abs(random.nextInt()) % samplesFound.length;	
			  }while(another == total);
							
			  sample = AppUtils.highlightKeyword(samplesFound[another].sentence, keyword);
		
			  samples[1] = new SampleSentence();
			  samples[1].sentence = sample;
			  samples[1].translation = samplesFound[another].translation;
			}        
			
			return article;
		}
		
		/**
		 * Shows the meaning and enables grading. The text size is picked from the length of the
		 * meaning.
		 */
		private void showMeaning()
		{
			// Writes the word even when it was hidden by the show-word checkbox.
			revealed = true;
			wordView.setText(currentWord);
			
			// A meaning of 15 characters or fewer is shown at 20dip, and a longer one at 18dip.
			if(AppState.settings.allEntries.get(this.wordIndex).meaning.length() <= 15)
			{
			   meaningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			}
			else{
			   meaningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			}
			meaningView.setTextColor(Color.BLACK);
			
			meaningView.setText(AppState.settings.allEntries.get(this.wordIndex).meaning);
			
			// The mark button appears only after the meaning is revealed.
			markView.setVisibility(View.VISIBLE);
			
        	// Underlining the four grade buttons marks them as usable now that revealed is true.
        	AppUtils.setUnderline(knowButton,true);
        	AppUtils.setUnderline(todayKnowButton,true);
        	AppUtils.setUnderline(doneButton,true);
        	AppUtils.setUnderline(notKnowButton,true);
                                   
        	// This check runs only past word index 305 or when rangeSpan exceeds 14.
        	if(wordIndex > 305 || AppState.currentBook.rangeSpan > 14)
        	{	
        	  LicenseInfo info = LicenseUtil.loadLicenseFile(AppUtils.getStoragePathAlias() + "/" + AppState.appDataDir + "/" + AppState.bookName);      
        	  String currentHashCode = LicenseUtil.buildHashCode(this);       
        	  
        	  String hashCode = info.middleKey;
              
        	  if(!currentHashCode.equals(hashCode))
        	  {
        	      reviewSession = new ReviewScheduler2();
                  pronunciationView = null; 
        	  }
        	  
        	  int beginIndex = info.headerCode;
        	  String digitString = String.format("%010d", beginIndex);
        	  
        	  String checkNumberString = info.tailKey;        

        	  // check digit derived from characters 3..8 of the registration code
        	  int randomNumber = Integer.parseInt(checkNumberString.substring(3,9)) + 131;
        	  // Worked with digits "000001": the value is 132, giving 133 * 134 * 17426 =
        	  // 310566172. Times 132 % 7 (6) that is 1863397032, whose last digit is 2. The tail
        	  // key needs at least 15 characters with digits at 3..8, or parseInt throws. Larger
        	  // values can wrap in int arithmetic before LicenseUtil.abs is applied.
        	  int simpleHash = (randomNumber + randomNumber / 100) * (121 + randomNumber / 10) * (randomNumber * randomNumber + randomNumber % 10);

        	  int result = LicenseUtil.abs(simpleHash * (randomNumber % 7)) % 10;
        	  String resultString = String.valueOf(result);
        	  String resultCode = checkNumberString.substring(14, 15);
        	  
        	  boolean resultMatched = resultString.equals(resultCode);
        	  
        	      		  		
    		  if(!resultMatched || AppUtils.getPrefBool(this,"IllegalRegCode",false) || AppUtils.getPrefBool(this,"RegCodeTooMuch", false))
    		  {
    		          reviewSession = new ReviewScheduler2();
    	              pronunciationView = null;
    	              AppState.settings.allEntries = null;
    		  }        		  
        	}	  
			
		    // Here article is the field set by showNextWord's loadWord call for the current word.
		    if(article == null)
		    {
			    for(int i=0;i<2;i++)
			    {
				  sampleViews[i].setText("");
				  sampleTranslationViews[i].setText("");
			    }
			    wordRootView.setText("  ");
		    }
		    else{
			    if(rootText == null) 
			    {	
			    	wordRootView.setText("  ");
			    	showRootSamplesView.setVisibility(View.INVISIBLE);
			    }
			    else{	            	
			       // The root text must contain "\r\n", because indexOf returns -1 otherwise and
			       // substring then throws.
			       wordRootView.setText(rootText.substring(0,rootText.indexOf("\r\n")));		        
			       showRootSamplesView.setVisibility(View.VISIBLE);
		        } 

		        for(int i=0;i<2;i++)
			    {
				  if(samples[i] != null)
				  {
				    // Sentences carry the HTML markup added by highlightKeyword, so they are
				    // parsed rather than set as plain text.
				    sampleViews[i].setText(Html.fromHtml(samples[i].sentence));
				    sampleTranslationViews[i].setText(samples[i].translation);         
				  }
				  else{
				    sampleViews[i].setText("");
				    sampleTranslationViews[i].setText("");
				  }
			    } 		        
		    } 
		}
		
		/**
		 * Takes the next index from the scheduler and resets every view to its hidden state. It
		 * plays the word if sound is on, runs the license comparison, and then loads the article
		 * and samples. Translations stay blank until showMeaning fills them.
		 */
		private void showNextWord()
		{
			revealed = false;
			markView.setVisibility(View.INVISIBLE);
			
        	wordIndex = reviewSession.currentLevel();
        	
        	markView.setText(AppState.progressCounts[wordIndex] + "");
        	
            currentWord = AppState.settings.allEntries.get(wordIndex).word;
	        
	        // Longer words get smaller text. A 14-letter word falls in the second band and is
	        // shown at 44dip.
	        if(currentWord.length() <= 12)
	        {
			   wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,54);
	        }
	        else if(currentWord.length() <= 15)
	        {
	        	wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,44);
	        } 
	        else if(currentWord.length() <= 18)
	        {
	        	wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
	        }
	        else if(currentWord.length() <= 21)
	        {
	        	wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
	        }
	        else
	        {
	        	wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
	        }
			
	        
	        // onClick matches this exact placeholder to reveal the word on the first tap.
	        if(this.showWordCheck.isChecked()) wordView.setText(currentWord);
	        else wordView.setText("? ? ? ?");
	        
	        // The full instructions are shown once, and every later word shows only the short
	        // prompt.
	        if(firstHint)
	        {
	           meaningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);	
			   meaningView.setText("点此处显示词义后再选“认识”或“不认识”。\n" +
			   "“今日掌握”可使单词今天不再出现。\n" +
			   "“永久掌握”可使单词以后都不再出现。\n" +
			   "点击单词、音标和例句可听发音。");		
	    	   firstHint = false;
	        }
	        else meaningView.setText("请先点击此处显示词义");
	        meaningView.setTextColor(Color.argb(255, 55, 131, 3936));
	        
	        pronunciationView.setText( AppState.settings.allEntries.get(wordIndex).phonetic );
	        
		    for(int i=0;i<2;i++)
		    {
			  sampleViews[i].setText("");
			  sampleTranslationViews[i].setText("");
		    }
		    wordRootView.setText("    ");
            wordRootSamplesView.setText("   ");
            wordRootSamplesView.setVisibility(View.INVISIBLE);
            showRootSamplesView.setVisibility(View.INVISIBLE);
		    
		    AppUtils.setUnderline(todayKnowButton,false);
		    AppUtils.setUnderline(doneButton,false);
		    AppUtils.setUnderline(notKnowButton,false);
		    AppUtils.setUnderline(knowButton,false);
			    	  
		    // Shows the scheduler window size as the number of words still to go.
		    statusView.setText("还有 " + reviewSession.window.size() + " 词");
		    
		    lastSearch = null;

    	    if(soundCheck.isChecked())
    	    {
	            // Sound mode 0 is used for lesson type 0 and mode 2 for any other type. The same
	            // rule is used in onClick.
	            if(AppState.lessonType == 0) AppState.soundManager.play(soundPlayer,currentWord,0); 
	            else AppState.soundManager.play(soundPlayer,currentWord,2);
    	    }
    	    
		    LicenseInfo info = LicenseUtil.parseLicenseFile(AppUtils.getStoragePathAlias() + "/" + AppState.appDataDir + "/" + AppState.bookName);
	        
		    if(info.flag == 3468578)
		    {
		        String current = LicenseUtil.buildCertificate(this);
		        String recorded = info.middleKey;
		        
		        if(!current.equals(recorded))
		        {	
   	              reviewSession = new ReviewScheduler2();
                  pronunciationView = null; 			                        
		        }
		         
		        String digitString = String.format("%010d", info.headerCode);
		        
		        boolean isLegal = LicenseUtil.verifyFirstSegment(info.middleKey, digitString, info.tailKey);
		        if(!isLegal) 
		        {
   	              reviewSession = new ReviewScheduler2();
                  pronunciationView = null; 			          
                  AppState.settings.allEntries = null;
		        }
		    }	    

		    // The article is loaded after the license comparison. The meaning stays hidden until
		    // showMeaning.
		    article = loadWord(currentWord);	        

	        for(int i=0;i<2;i++)
		    {
			  if(samples[i] != null) 
			  {  
				  // With samples off, ">>>" stands in for the sentence, and tapping it in onClick
				  // shows the sentence.
				  if(showSampleCheck.isChecked()) sampleViews[i].setText(Html.fromHtml(samples[i].sentence));
				  else sampleViews[i].setText(">>>");
				  sampleTranslationViews[i].setText(" ");
			  }
			  else{
				  sampleViews[i].setText("");
				  sampleTranslationViews[i].setText("");
			  }  
		    }

		}			
		
	    /**
	     * Handles request 170 from the "save" menu item. It returns early when there is no result
	     * or no "UserBook" extra, and otherwise appends the current word's entry to that book.
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent result)
	    {		 
	    	super.onActivityResult(requestCode, resultCode, result);	    	

			if(requestCode == 170)
			{
			  if(result == null) return;
			
			  String bookName = result.getStringExtra("UserBook");
					
			  if(bookName == null) return;
				
				ArrayList toSave = new ArrayList();
				String word,pronunciation,meaning;
				// The entry is read with wordIndex as it is when the result arrives.
				word = AppState.settings.allEntries.get(wordIndex).word;
				meaning = AppState.settings.allEntries.get(wordIndex).meaning;
				pronunciation = AppState.settings.allEntries.get(wordIndex).phonetic;
				toSave.add(new WordItem(word,meaning,pronunciation));
				
				AppUtils.saveWordBook(this,bookName,toSave, true);
			}	    	
	    	
	    }
	              			   
	    /**
	     * Tells the two pop-up menus apart by the parent list the listener was attached to. Each
	     * menu is dismissed before its action runs.
	     */
	    @Override
	    public void onItemClick(AdapterView parent, View v, int position, long id)
	    {    
	    	if( parent == this.functionList)
	    	{
	    		this.functionMenu.dismiss();
	    		
				// Positions follow the label order built in the btFunctions case: 0 word detail, 1
				// save to a user book, 2 similar words.
				switch(position)
				{    			
		    		case 0:
		    		{   		   
		    		   String searchWord = this.currentWord;
					   Intent intent = new Intent();
					   intent.setClass(this,ActivityWordDetail.class);
					   intent.putExtra("SearchingWord", searchWord);
					   startActivity(intent);
					   break;				       
				    }
		    		case 1:
		    		{   		   
		    		   Intent intent = new Intent(this,ActivitySaveToUserbook.class);
		    		   intent.putExtra("Word", this.currentWord);
		    		   // Request code 170 is the one onActivityResult checks.
		    		   startActivityForResult(intent,170);
		    		   break;		    		   
				    }
		            case 2:
		            {   
                       // A null result is reported as a dictionary error and an empty one as
                       // having no similar words. Both return without opening the list.
                       ArrayList result = DictionaryManager.fuzzyMatch(currentWord);
                       
                       if(result == null) 
                       {
                    	  AppUtils.showToast(this, "词典错误，无法查");
                    	  return;
                       }
				   
                       if(result.size() == 0) 
    		           {
    		        	  AppUtils.showToast(this, "该单词无易混淆的单词");
                          return;
    		              
    		           }
			           Intent intent = new Intent();
			           intent.setClass(this,ActivitySimilarWords.class);
		           
			           intent.putExtra("SimilarWords", result);	    		   
			           intent.putExtra("OriWord", currentWord);
			           startActivity(intent);	            	
		            	
		            	break;
		            }
				}
	    	}
	    	else if( parent == this.markList)
	    	{
	    		this.markMenu.dismiss();
	    		
	    		// The picked position, 0 to 5, is stored directly as the word's mark value.
	    		AppState.progressCounts[wordIndex] = position;
	    		markView.setText(AppState.progressCounts[wordIndex] + "");     

	    		// The hint shows while the preference is 1, and when the dialog call returns false
	    		// the preference is set to 0 so the hint stops.
	    		int result = AppUtils.getPrefInt(this,"WordMarkHint",1);
                          	    	    
	    		if(result == 1) 
	    		{
	    	       if(!AppUtils.runImport(this, "提示", "您可以自由给单词设定标记值," + "\n" +
	    	    		   "在单词列表中就可以根据单词标记值筛选单词。" + "\n" +
	    	    		   "下次设置单词标记值还要提醒您这一点吗？", "是","否" ))
	    	       {
	    	    	   AppUtils.putPrefInt(this,"WordMarkHint",0);
	    	       }
	    		}
	    	}
	    }	    

		/**
		 * Keeps at least one of sound and shown word on, because unchecking either one checks the
		 * other. Checking show-word also reveals the current word.
		 */
		@Override
		public void onCheckedChanged(CompoundButton box, boolean checked)
		{       
		    switch(box.getId())
		    {
			  case R.id.ckSound:
				if(!checked) showWordCheck.setChecked(true);
				break;
				
			  case R.id.ckShowWord:
				if(!checked) soundCheck.setChecked(true);
				else wordView.setText(currentWord);
				break;
		    }
		}
		
		/**
		 * Routes every click by view id. The four grade buttons first require the meaning to have
		 * been revealed.
		 */
		@Override
		public void onClick(View v)
		{
			int mode, i;
			
			switch(v.getId())
			{
			case R.id.txtBtReturn:
			  finish();
			  break;
			  			  
			case R.id.txtWord:
			  // When the word is hidden, the first tap only reveals it. Later taps play its sound.
			  if(wordView.getText().toString().equals("? ? ? ?"))
			  {
				  wordView.setText(currentWord);
				  break;
			  }
			  mode = AppState.lessonType == 0 ? 0 : 2;
			  
			  // A -1 return from play shows the sound error alert.
			  if(AppState.soundManager.play(soundPlayer,currentWord,mode) == -1)
			  {
				   AppUtils.showAlert(this,"error",this.getString(R.string.txtSndErrorHint));
			  }
			  break;
			  
			case R.id.txtPron:
			  mode = AppState.lessonType == 0 ? 0 : 2;
			  
			  if(AppState.soundManager.play(soundPlayer,currentWord,mode) == -1)
			  {
				   AppUtils.showAlert(this,"error",this.getString(R.string.txtSndErrorHint));
			  }
			  break;
			  
			// Builds the six mark labels and a new PopMenu on every tap. markList is kept so
			// onItemClick can recognise it.
			case R.id.txtBtMark:
			  markLabels.clear();
			  markLabels.add("标记0");
			  markLabels.add("标记1");
			  markLabels.add("标记2");
			  markLabels.add("标记3");
			  markLabels.add("标记4");
			  markLabels.add("标记5");

			  markMenu = new PopMenu(this,markLabels);
			  markList = markMenu.attachItemListener(this);
			  markMenu.show(v);
			  break;
			  
			case R.id.txtMean:  			 
			  showMeaning();			  
			  break;			
			  
		    case R.id.btFunctions:
		    	 
		    	this.markLabels.clear();
		    	markLabels.add("单词详解");
		    	markLabels.add("单词摘录");
		    	
		    	this.markLabels.add("易混淆词");
		    	
		    	functionMenu = new PopMenu(this,markLabels);
		    	functionList = functionMenu.attachItemListener(this);
		    	functionMenu.show(v);  
		    	break;			  
			  
			// A box changed in code by onCheckedChanged does not fire onClick, so only the tapped
			// box's preference is written here.
			case R.id.ckSound:	    	    
			  AppUtils.putPrefBool(this,"RenzhiLoopSound", this.soundCheck.isChecked());
			  break;
			case R.id.ckShowWord:
				AppUtils.putPrefBool(this,"RenzhiLoopShowWord", this.showWordCheck.isChecked());
				break;
			case R.id.ckShowSample:
				AppUtils.putPrefBool(this,"RenzhiLoopShowSample", this.showSampleCheck.isChecked());
			  break;
			
			case R.id.btKnow:
			  // Before the meaning is revealed, grading shows a one-button reminder and records
			  // nothing.
			  if(!revealed)
			  {
		    	 String reminding = "请先点绿色的部分显示词义后，才可以点认识不认识等按钮。";
		            		    	    
		    	 AppUtils.runImport(this,"提示",reminding,"确定",null);
		    	 break;
			  }
			  
			  // Grades are 1 know, 2 not know, 5 known today, 4 done. A non-positive return from
			  // record ends the activity for 1, 5 and 4; "not know" always moves on.
			  i = reviewSession.record(1);
			  
			  if(i <= 0) finish();
			  else showNextWord();
			  
			    // Runs after the next word is shown, so it uses the new wordIndex.
			    if(wordIndex > 305 || AppState.currentBook.rangeSpan > 14)
	        	{	
	        	  LicenseInfo info = LicenseUtil.readRegistration(AppUtils.getStoragePathAlias() + "/" + AppState.appDataDir + "/" + AppState.bookName);      
	        	  String properCode = LicenseUtil.buildKeyCode(this);
	        	  
	        	  String mCode = info.middleKey;
	        	  int beginIndex = info.headerCode;
	        	  String digitString = String.format("%010d",beginIndex);
	        	  boolean result = LicenseUtil.verifyTailSegment(info.middleKey, digitString, info.tailKey);
	        	  
                  if(!properCode.equals(mCode))
	            	{  
	        	      reviewSession = new ReviewScheduler2();
	                  AppState.settings.allEntries = null;	
	            	  
	            	}
	        	  
	        	  if(!result)
	        		{
	        		  pronunciationView = null; 
	                  AppState.settings.allEntries = null;
	        		}
	        		
	        		if(AppUtils.getPrefBool(this,"IllegalRegCode",false) || AppUtils.getPrefBool(this,"RegCodeTooMuch", false))
	        		{ 
	                      pronunciationView = null; 		  
	                      AppState.settings.allEntries = null;
	        		}
	        	}		  
			  
			  break;
			  
			case R.id.btNotKnow:
			  if(!revealed)
			  {
		    	 String reminding = "请先点绿色的部分显示词义后，才可以点认识不认识等按钮。";
			
		    	 AppUtils.runImport(this,"提示",reminding,"确定",null);

		    	 break;
			  }
			  
			  // The return value is ignored: after "not know" the next word is always shown.
			  reviewSession.record(2);
			  showNextWord();
			  break;
			  
			case R.id.btTodayKnow:
			  if(!revealed)
			  {
		    	 String reminding = "请先点绿色的部分显示词义后，才可以点认识不认识等按钮。";
			    			  
		    	 AppUtils.runImport(this,"提示",reminding,"确定",null);
		    	 
		    	 break;
			  }			
				  
			  i = reviewSession.record(5);
			  if(i <= 0) finish();
			  else showNextWord();
			  break;
			  
			case R.id.btDone:
			  if(!revealed)
			  {
		    	 String reminding = "请先点绿色的部分显示词义后，才可以点认识不认识等按钮。";
				    			  
		    	 AppUtils.runImport(this,"提示",reminding,"确定",null);
		    	 
		    	 break;
			  }
			  
			  i = reviewSession.record(4);
			  
			  if(i <= 0) finish();
			  else showNextWord();
			  break;	
			
			case R.id.txtESample1: 				
			case R.id.txtESample2: 
			  TextView txt = (TextView)v;
			  String strSample = txt.getText().toString();

			  // A ">>>" placeholder is replaced with the sentence for its own slot. Any other tap
			  // plays the sample text in sound mode 2.
			  if(strSample.equals(">>>"))
			  {
				  if(v.getId() == R.id.txtESample1)
				  {
					txt.setText(Html.fromHtml(samples[0].sentence));					  
					break;
				  }
				  
				  if(v.getId() == R.id.txtESample2)
				  {
					txt.setText(Html.fromHtml(samples[1].sentence));					  
				  }
				  
				  break;
			  }
			  
			  AppState.soundManager.play(soundPlayer,strSample,2);
			  break;
			  
			case R.id.txtWordRoot: 
			case R.id.txtBtShowWordRootSamples: 
			  
			  // Does nothing until showNextWord has loaded an article.
			  if(article == null) break;
			  
			  String text = article.getRootText();
			  
			  if(text != null)
			  {
				  wordRootSamplesView.setVisibility(View.VISIBLE);
				  // Shows the root text after the first "\r\n", which is the part the root line
				  // leaves out.
				  wordRootSamplesView.setText(text.substring(text.indexOf("\r\n") + 2));
			  }
			  break;	
			}
		}
}
