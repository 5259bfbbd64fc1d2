/*
 * Lets the user choose a self-made book to save words into. It shows what is being saved, lists a
 * "create a new book" entry followed by each file in the user book folder, and preselects a saved
 * default. When the passed word starts with "**", the rest is shown as a count of words. The OK
 * and cancel actions are handled by the listener objects given this activity.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ActivitySaveToUserbook extends Activity
{
	Button okButton;
	TextView cancelView,infoView;
	
	/**
	 * Index 0 is always the create-new entry, and folder files follow from index 1.
	 */
	ArrayList bookNames;
	ListView bookList;
	
 
	@Override  
    public void onCreate(Bundle savedInstanceState )
    {        
        super.onCreate(savedInstanceState );        
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.i_savetouserbook);
        
        bookList = (ListView)findViewById(R.id.lvBook);
 		
 		cancelView = (TextView)findViewById(R.id.txtBtCancel);
 		cancelView.setOnClickListener(new SaveUserbookCancelListener(this));
 	
 		okButton = (Button)findViewById(R.id.btOk);
	    okButton.setOnClickListener(new SaveUserbookConfirmListener(this));
	    
	    infoView = (TextView)findViewById(R.id.txtInfo);
        
        Intent intent = getIntent();
        
        Bundle extras = intent.getExtras();
        
        String word = extras.getString("Word");

        // A "**" prefix means the rest is a word count rather than a single word.
        if(word.indexOf("**") == 0) 
        {	
          infoView.setText("摘录 " + word.substring(2) + " 个单词到：");
        }
        else{
          infoView.setText("摘录 " + word + " 到：");
        }      
        
        // The folder name is fixed under the app's book path.
        String filePath = AppUtils.getBookPath() + "/" + "您自建的书本";

        File folder = new File(filePath);
	     
	    if(!folder.exists())
	    {
	       AppUtils.showToast(this, "找不到自建书文件夹");
	       // With no folder the list is left empty and bookNames stays null.
	       return;
	    }	     
	     
	     String[] files = folder.list(new AcceptAllFilter());
	     
		    bookNames = new ArrayList();
		    bookNames.add("自建一本新书");  	

	     if (files != null) for(String bookFile : files)
	     {
		    bookNames.add(bookFile);
	     } 	     
	     
	     ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_single_choice,bookNames);
		    
	     bookList.setAdapter(adapter);
	     
	     // With only the create-new entry it is checked. Otherwise the saved default name is
	     // searched from index 1, and nothing is checked when no file matches.
	     if(bookNames.size() == 1) bookList.setItemChecked(0, true);
	     else
	     {	 
	          String defaultName = AppUtils.getPrefString(this, "DefaultDigestUserBook",""); 
	          if(!defaultName.equals(""))
	          {
	             for(int i=1;i<bookNames.size();i++)
	             {
	            	 if(((String)bookNames.get(i)).equals(defaultName))
	            	 {
	            		 bookList.setItemChecked(i,true);
	            		 break;
	            	 }
	             }
	          }
	     }	 
    }
}
