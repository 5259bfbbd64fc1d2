/*
 * Shows the books inside one category folder as a list the user can tap. The category name arrives
 * as the "topClass" extra and is appended to AppUtils.getBookPath(). The folder's entries, listed
 * through an AcceptAllFilter, become the list items. A missing folder or an empty listing puts a
 * message in hintView instead. Otherwise taps go to SelectBookItemListener, and the cancel text
 * goes to SelectBookCancelListener; each listener is given this activity.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 让用户在某个分类下选择一本书。
 */


public class ActivitySelectBook extends Activity {

	   ListView  bookListView;
	   TextView  hintView, cancelView;
	   
	   @Override
		 public void onCreate(Bundle savedInstanceState) {
		     super.onCreate(savedInstanceState);

		     requestWindowFeature(Window.FEATURE_NO_TITLE);
		        
		     setContentView(R.layout.i_selectbook);
		     bookListView = (ListView)findViewById(R.id.lvBook);
		     hintView = (TextView)findViewById(R.id.txtHint);
		     cancelView = (TextView)findViewById(R.id.txtBtCancel);
		     
		     cancelView.setOnClickListener(new SelectBookCancelListener(this)); 
		     
		     Intent i = getIntent();
		     Bundle e = i.getExtras();
		     
		     // The starting Intent must carry extras with a "topClass" string naming a folder
		     // directly under the book path, e.g. "X" resolves to the book path plus "/X".
		     String topClassName = e.getString("topClass");
		     
		     File fTopClassPath = new File(AppUtils.getBookPath() + "/" +
		    		                       topClassName); 
					  
		     String[] fs = null;
		     
		     if (!fTopClassPath.exists()) {hintView.setText("文件夹错误，找不到该分类："+topClassName);
		     }
			 else   {
				     
				        fs = fTopClassPath.list(new AcceptAllFilter());
				        
				        // File.list returns null when the path is not a readable directory, so
				        // null and an empty array both end here. The self-built-books category
				        // gets its own text on how such books reach the device.
				        if (fs == null || fs.length== 0) {
				        	if (topClassName.equals("您自建的书本"))	
				        		hintView.setText("您还没有自建书本可以学习。" +
				        				         "您需要在电脑版的《我爱背单词9》中创建自建书本," +
				        				         "然后再同步到安卓设备上，安卓设备上才会有自建书。");
				        	else hintView.setText("找不到分类 " + topClassName + " 下的书本文件，无法学习。");
				        }
				        else {
				        	// Entries keep the order File.list returned, which is not guaranteed
				        	// to be sorted.
				        	List bookArray = new ArrayList();
				        	for (String s : fs) bookArray.add(s);
				              
				        	ArrayAdapter list_adapter = new ArrayAdapter(this,
				        			                                     android.R.layout.simple_list_item_1,
				        			                                     bookArray);				           
					   
				        	bookListView.setAdapter(list_adapter);				   
					    
				        	// The click listener is attached only when there are items, so a
				        	// missing or empty folder leaves the list without one.
				        	bookListView.setOnItemClickListener(new SelectBookItemListener(this));
				        }			     		       		          	
	   	   }
		       		   
	}
}
