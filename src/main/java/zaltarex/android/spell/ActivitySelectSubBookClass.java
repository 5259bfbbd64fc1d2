/*
 * Lists the subfolders of one category folder so the user can pick a sub-category. The folder is
 * named by the "topClass" extra and resolved under AppUtils.getBookPath(). It reuses the
 * category-selection layout and view ids, hiding the hint at the start and showing it only when
 * the folder is missing. Taps go to SelectSubBookClassItemListener and the cancel text to
 * SelectSubBookClassCancelListener.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 让用户在某个书本分类下选择一个子分类。
 */


public class ActivitySelectSubBookClass extends Activity {

	   ListView  subClassListView;
	   TextView  hintView, cancelView;
	   
	   String   className;				 
	   
	   @Override
		 public void onCreate(Bundle savedInstanceState) {
		     super.onCreate(savedInstanceState);

		     requestWindowFeature(Window.FEATURE_NO_TITLE);
		        
		     // Same layout as the category screen, so the ids lvBookClass and txtHint are shared
		     // with it.
		     setContentView(R.layout.i_selectbookclass);
		     subClassListView = (ListView)findViewById(R.id.lvBookClass);
		     hintView = (TextView)findViewById(R.id.txtHint);
		     hintView.setVisibility(View.GONE);
		     cancelView = (TextView)findViewById(R.id.txtBtCancel);
		      
		     cancelView.setOnClickListener(new SelectSubBookClassCancelListener(this)); 
		    		    						    
		     Intent i = getIntent();
		     Bundle e = i.getExtras();
		     
		     String topClassName = e.getString("topClass");
		     
		     File fTopClassPath = new File(AppUtils.getBookPath() + "/" +
		    		                       topClassName); 
					  
		     // Only this branch makes the hint visible again, with the missing category's name.
		     if (!fTopClassPath.exists()) {
		    	 hintView.setVisibility(View.VISIBLE);
		    	 hintView.setText("文件夹错误，找不到该分类："+topClassName);
		     }
			 else   {
				 List al = new ArrayList<String>();
				     
				 // listFiles returns null on an I/O error or for a non-directory. The list then
				 // stays empty but still gets an adapter and a listener.
				 File fs[] = fTopClassPath.listFiles();
			     if (fs != null) {
			         for (File dir : fs) {
			        	 // Plain files are skipped; only directory names become sub-categories.
			        	 if (dir.isDirectory()) {
			        	 	 al.add(dir.getName()); 
			        	 }
			         }
			     }		   
		                        
				 ArrayAdapter list_adapter = new ArrayAdapter(this,
			        			                        	     android.R.layout.simple_list_item_1,
			        			                        		 al);				           
					   
				 subClassListView.setAdapter(list_adapter);				   
					    
				 subClassListView.setOnItemClickListener(new SelectSubBookClassItemListener(this));
			}
	   }
}
