/*
 * Presents the entries of the self-built-books folder as a single-choice list so the user can pick
 * a target book. The userBooks list filled here is the adapter's data. The OK button's
 * SelectUserbookConfirmListener and the cancel listener both receive this activity. If the folder
 * is missing, a toast is shown and no adapter is set, leaving userBooks null.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * 让用户选择一本自建书。
 */
 

@SuppressWarnings("unchecked")
public class ActivitySelectUserbook extends Activity   {
	    	 
	    ListView bookListView;
	    TextView cancelView, infoView;
		Button   okButton;
		/**
		 * Holds the entry names in listing order; stays null when the self-built-books folder does
		 * not exist.
		 */
		ArrayList userBooks;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
		     super.onCreate(savedInstanceState);

		     requestWindowFeature(Window.FEATURE_NO_TITLE);
		        
		     setContentView(R.layout.i_selectuserbook);
		     bookListView = (ListView)findViewById(R.id.lvBook);
		     
		     cancelView = (TextView)findViewById(R.id.txtBtCancel);
		     cancelView.setOnClickListener(new SelectUserbookCancelListener(this));
		     
		     okButton = (Button)findViewById(R.id.btOk);
		     okButton.setOnClickListener(new  SelectUserbookConfirmListener(this));   
		     
		     infoView = (TextView)findViewById(R.id.txtInfo);
		     infoView.setText("请选一本书");
		     
		     File fTopClassPath = new File(AppUtils.getBookPath() + "/" +
		    		                       "您自建的书本"); 
					  
		     String[] fs = null;
		     
		     // Only a toast is shown; the screen stays open with an empty list and working
		     // buttons.
		     if (!fTopClassPath.exists()) {
		    	 AppUtils.showToast(this,"找不到自建书文件夹");
		    	 
		    }
			 else   {
				     
				        fs = fTopClassPath.list(new AcceptAllFilter());
				        				        
				        userBooks = new ArrayList();
				        // A null listing leaves userBooks empty rather than null, so the adapter
				        // always gets a list in this branch.
				        if (fs != null) for (String s : fs) userBooks.add(s);			        				              
					           
				        // Rows use the platform single-choice layout, which draws a choice mark
				        // beside each book name.
				        ArrayAdapter list_adapter = new ArrayAdapter(this,
				        	                                         android.R.layout.simple_list_item_single_choice,
				        	                                         userBooks);
				        
				        bookListView.setAdapter(list_adapter);	 					        	
		   	   }
		       		   
	}
}
