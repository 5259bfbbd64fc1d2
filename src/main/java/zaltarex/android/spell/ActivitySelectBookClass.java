/*
 * Builds the list of book categories from the folders under the storage path joined with
 * AppState.appDataDir and AppState.bookPath. Two fixed entries come first, the second only when
 * AppState.lessonType is 0. Every other subfolder follows, except three reserved names. Item taps
 * go to SelectBookClassItemListener and the cancel text to SelectBookClassCancelListener. When the
 * root folder is missing, only the hint is shown and no adapter is set.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/* 让用户选择一个书本分类：自建书本、样例书，以及书本文件夹下的其他分类。
 */


public class ActivitySelectBookClass extends Activity  {
	
	ListView  classListView;

	TextView  hintView, cancelView; 
	
	String    className;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);

	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	     setContentView(R.layout.i_selectbookclass);
	     classListView = (ListView)findViewById(R.id.lvBookClass);
	     hintView = (TextView)findViewById(R.id.txtHint);
	     cancelView = (TextView)findViewById(R.id.txtBtCancel);
	     
	     cancelView.setOnClickListener(new SelectBookClassCancelListener(this)); 
	     
	     List al = new ArrayList<String>();
	     
	     String storagePath = AppUtils.getStoragePath();
	     
	     File f = new File(storagePath + "/" + AppState.appDataDir + "/" + AppState.bookPath + "/");
				
	     if (!f.exists()) {
	    	 hintView.setText("SD卡上没有" + AppState.appDataDir + "/" + AppState.bookPath + " 文件夹，"
	      		   + "本软件无法运行。");
	     }
	     else {
	         // The hint is hidden only once the root folder is found, so it stays visible to carry
	         // the error text otherwise.
	         hintView.setVisibility(View.GONE);
	         al.add("您自建的书本");
	         // The fixed names are added even if those folders are absent, and the loop below
	         // skips folders with the same names so neither appears twice.
	         if (AppState.lessonType == 0) al.add("全语音样例书");
	         
	         File fs[] = f.listFiles();
	         if (fs != null) {
	        	 for (File dir : fs) {
	        		 // Only directories count; plain files under the book root are ignored, and
	        		 // the third excluded folder name is never offered.
	        		 if (dir.isDirectory() && 
	        			 !dir.getName().equals("您自建的书本") &&
	        			 !dir.getName().equals("全语音样例书") &&
	        			 !dir.getName().equals("《我爱背单词8》升级用词库")
	        			) {
	        			 al.add(dir.getName()); 
	        		  }
	        	 }
	         }        	 
 
		     ArrayAdapter list_adapter = new ArrayAdapter(this,
		      		                                      android.R.layout.simple_list_item_1,
		      		                                      al);				           
		   	   
		     classListView.setAdapter(list_adapter);				   
		    
		     classListView.setOnItemClickListener(new SelectBookClassItemListener(this));
	     }
	}
}
