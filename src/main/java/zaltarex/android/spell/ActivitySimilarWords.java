/*
 * Shows a word's list of easily confused words and the explanation of a selected one. The starting
 * Intent supplies the list as "SimilarWords", the original word as "OriWord" and, optionally,
 * "StartFromDict". lookupWord fills the word, phonetic and meaning views and returns the parsed
 * article, which is kept in explanation. Tapping the word or phonetic plays a sound through
 * AppState.soundManager. The digest button opens ActivitySaveToUserbook with request code 170, and
 * onActivityResult then saves the entry held in explanation to the returned book.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 显示某个单词的易混淆单词列表，以及所选单词的解释。
 * 用户可以点单词或音标发音，也可以把单词保存到自建书。
 */


@SuppressWarnings("unchecked")

public class ActivitySimilarWords extends Activity  implements View.OnClickListener {
    	 
    ListView  wordsListView;
	TextView  hintView, wordView, pronView, meaningView, returnView;
	ImageButton digestButton,  functionsButton;
	/**
	 * One player for the whole screen, passed to every play call.
	 */
	SafeMediaPlayer        soundPlayer = new SafeMediaPlayer();
	boolean startFromDict = false;
	
	/**
	 * onActivityResult reads its word, meaning and phonetic, so it must be non-null when a save
	 * result arrives.
	 */
	ArticleParser explanation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);

	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	     setContentView(R.layout.i_similarwords);
	     hintView = (TextView)findViewById(R.id.txtHint);
	     wordView = (TextView)findViewById(R.id.txtWord);
	     pronView = (TextView)findViewById(R.id.txtPron);	 	     
	     
      	   
	     // The phonetic view uses a font loaded from the app's assets rather than the default
	     // typeface.
	     Typeface face = Typeface.createFromAsset(getAssets(), "font/l_10646.ttf");
	     pronView.setTypeface(face);

	     wordView.setOnClickListener(this); 
	     pronView.setOnClickListener(this);
	     
	     digestButton = (ImageButton)findViewById(R.id.btDigest);
	     digestButton.setOnClickListener(this);
	     
	     meaningView = (TextView)findViewById(R.id.txtMean);
	     returnView  = (TextView)findViewById(R.id.txtBtReturn);
	     returnView.setOnClickListener(this);
	     

	     functionsButton = (ImageButton)findViewById(R.id.btFunctions);
	     // The functions button is hidden and gets no listener on this screen.
	     functionsButton.setVisibility(View.INVISIBLE);

	     wordsListView = (ListView)findViewById(R.id.lvWords);
			     
	     Intent i = getIntent();
	     Bundle e = i.getExtras();
	     String hint;
		 
	     ArrayList simWords ;
	     simWords = e.getStringArrayList("SimilarWords");
		 // Only the presence of the extra matters; any non-null value, even an empty string, sets
		 // the flag.
		 if (e.getString("StartFromDict") != null)
				     startFromDict = true;
		 else startFromDict = false;
		 
		 ArrayAdapter list_adapter = new ArrayAdapter(this,
		                                              android.R.layout.simple_list_item_1,
		                                              simWords);	  
		 String oriWord = e.getString("OriWord");
		 hint = oriWord +" 的易混淆单词";
		 hintView.setText(hint);
		 wordsListView.setAdapter(list_adapter);
		 
		 wordsListView.setOnItemClickListener(new SimilarWordsItemListener(this));
		 
		 // The first similar word is looked up immediately, so the list must hold at least one
		 // word; an empty or missing list makes get(0) fail.
		 explanation = lookupWord((String)simWords.get(0));
	}
	/**
	 * Looks up the given word, shows its explanation and returns it
	 * (null if the word is not found).
	 */
	final ArticleParser lookupWord(String word) {
		 
		 ArticleParser  p, expl;
		    
		 // showWord is called with two null arguments, and only the article of its result is used.
		 p = DictionaryManager.showWord(word, null, null).article;      
		 expl = p;
		 // On a miss the digest button is hidden, so this word cannot be sent to a book, and null
		 // is still returned to the caller.
		 if (p == null) {
			 	wordView.setText("找不到单词"+word+"的解释");
			 	pronView.setText("");
				meaningView.setText("");
				digestButton.setVisibility(View.INVISIBLE);
			 
		 } else {
				wordView.setText(p.word);
				pronView.setText(p.phonetic);
				meaningView.setText(p.meaning);
				digestButton.setVisibility(View.VISIBLE);
		 }
		 
		 return expl;
		     
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
		
		 // 170 matches the request code used when starting ActivitySaveToUserbook below. A null
		 // data Intent, as when that screen finishes without setting a result, saves nothing.
		 if ( requestCode == 170) {
			    if (data != null) {
	     	        String dataString = data.getStringExtra("UserBook");
	     	        ArrayList<WordItem> wordsToSave = new ArrayList<WordItem>();
	     	        // Only the first line of the meaning is stored with the word and phonetic,
	     	        // e.g. a meaning of two lines keeps just its first.
	     	        String firstPart = explanation.meaning;
	     	        wordsToSave.add(new WordItem(explanation.word,
						                         AppUtils.firstLine(firstPart),
						                         explanation.phonetic));
	     	        // The last saveWordBook argument depends on where the screen was opened; the
	     	        // dictionary path also sets bookEdited.
	     	        if (startFromDict) 
	     	        {	AppUtils.saveWordBook(this, dataString, wordsToSave, false);
	     	        	AppState.bookEdited = true;
	     	        }
	     	        else    AppUtils.saveWordBook(this, dataString, wordsToSave, true);
	
	             }
		      } 

	}
	
	@Override
	public void onClick(View source) {
		     String source_word;
		     switch (source.getId()) {
				   case R.id.txtBtReturn:
					     finish();
					 	 break;
				   case R.id.txtWord:
       		         // Word and phonetic taps both play the text shown in wordView, not the
       		         // phonetic string.
       		         case R.id.txtPron:
       		         source_word = wordView.getText().toString();	 
		        	
		        	 int msgNum = AppState.soundManager.play(soundPlayer,
									 		               source_word,
									 		               0);
				
					 // play returns -1 when the sound cannot be played; the user then gets an
					 // alert.
					 if (msgNum == -1)  AppUtils.showAlert(this, "error", getString(R.string.txtSndErrorHint));
		        	 break;
				   case R.id.btDigest:
					     source_word = wordView.getText().toString();	 
					     				     
					     Intent i = new Intent(this,ActivitySaveToUserbook.class); 
			             i.putExtra("Word", source_word);	    	  		    		   
					     // The shown word is passed as "Word"; the chosen book name comes back as
					     // the "UserBook" extra handled in onActivityResult.
					     startActivityForResult(i, 170);
					     break;       		         
		     } 
	 }
}
