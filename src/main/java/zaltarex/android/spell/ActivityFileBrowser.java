/*
 * Generic file picker that starts at the filesystem root and lists one directory at a time,
 * folders first and then files, each group sorted by name. listDirectory rebuilds entries and a
 * new FileListAdapter on every call, and it records parentDir for the up row. Item clicks go to
 * FileItemClickListener and up-text clicks go to BrowserClickListener; both receive this activity.
 * Cancel and the up icon close the screen.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * 文件浏览通用界面
 *
 */
public class ActivityFileBrowser extends Activity implements View.OnClickListener{

	private TextView pathText;
    
    private TextView parentDirText;
    
    private ListView fileList;
    
    private View pathLine;
    
    private FileListAdapter fileAdapter;
    
    TextView cancelText;
    
    RelativeLayout parentDirLayout;
    
    ImageView parentDirIcon;
    
    /**
     * Stays null until a non-root path is listed. Listing the root leaves the previous value in
     * place.
     */
    String parentDir=null;
    
    ArrayList entries=null;

	final void listDirectory(String path){
		// TreeMap orders keys in natural String order, so "B" sorts before "a" because uppercase
		// codes are lower. Names are unique within one directory, so no entry overwrites another.
		TreeMap folderMap = new TreeMap();
		TreeMap fileMap=new TreeMap();
		File file = new File(path);
		// listFiles returns null when the path is not a directory or cannot be read. In that case
		// the list shows empty, but the header is still updated.
		File[] fileArr = file.listFiles();
		// The root has no parent, so the "up" row is hidden and parentDir is not changed.
		if("/".equals(path)){
			this.pathText.setText("根目录");
			this.parentDirLayout.setVisibility(View.GONE);
			this.parentDirText.setVisibility(View.GONE);
			this.pathLine.setVisibility(View.GONE);
		}else{
			this.parentDirText.setText("返回上一级文件夹");
			// parentDir holds the parent of the shown path, which is the target for going up one
			// level.
			this.parentDir=file.getParent();
			this.pathText.setVisibility(View.VISIBLE);
			this.pathLine.setVisibility(View.VISIBLE);
			this.parentDirText.setVisibility(View.VISIBLE);
			this.parentDirLayout.setVisibility(View.VISIBLE);
		    this.pathText.setText(file.getPath());
		}
		try {  
		//判断是否有文件  
		if (fileArr != null) {  
		//判断是文件夹还是文件，并进行排序  
			for (int i = 0; i < fileArr.length; i++) {
				File fileCurrent = fileArr[i];
				if (fileCurrent.isDirectory()) {
					folderMap.put(fileCurrent.getName(), fileCurrent.getAbsolutePath());
				}else{
					fileMap.put(fileCurrent.getName(), fileCurrent.getAbsolutePath());
				}
			}
		 } 
		} catch (Exception e) {  
			e.printStackTrace();  
		} 
		// Each entry is a map with the keys name, path and icon. Folders are added before files,
		// so a folder named zeta appears above a file named alpha.
		this.entries = new ArrayList();  
		//将文件夹和文件均加入到数组中  
		for (Iterator it = folderMap.keySet().iterator(); it.hasNext();) {  
			Map fileMapItem = new HashMap();  
			String key = (String) it.next();  
			fileMapItem.put("name", key);  
			fileMapItem.put("path", folderMap.get(key));
			fileMapItem.put("icon", R.drawable.icon_directory);
			this.entries.add(fileMapItem);  
		}
		for (Iterator it = fileMap.keySet().iterator(); it.hasNext();) {  
			Map fileMapItem = new HashMap();  
			String key = (String) it.next();  
			fileMapItem.put("name", key);  
			fileMapItem.put("path", fileMap.get(key));
			fileMapItem.put("icon", R.drawable.icon_file);
			this.entries.add(fileMapItem);  
		}	

		// A fresh adapter is built and set on every listing instead of updating the old one.
		fileAdapter=new FileListAdapter(this);
		fileAdapter.setItems(this.entries);
		this.fileList.setAdapter(fileAdapter);  
	}

	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		 this.setContentView(R.layout.i_filebrowser);
		 this.pathText = (TextView) this.findViewById(R.id.txtAbsPath);
		 this.pathLine = (View) this.findViewById(R.id.file_path_line);
		 this.parentDirText = (TextView) this.findViewById(R.id.txtParentDir);
		 this.fileList = (ListView) this.findViewById(R.id.file_list);
		 this.parentDirLayout=(RelativeLayout) this.findViewById(R.id.lyParentDir);
		 this.parentDirIcon=(ImageView)this.findViewById(R.id.imgParentDir);
		 this.parentDirIcon.setOnClickListener(this);
		 this.fileList
		      .setOnItemClickListener(this.itemClickListener);  
		 parentDirText.setOnClickListener(new BrowserClickListener(ActivityFileBrowser.this));
		 this.cancelText=(TextView)this.findViewById(R.id.txtBtCancel);
		 this.cancelText.setOnClickListener(this);
		 // Browsing always begins at "/", which hides the up row.
		 listDirectory("/");
	}
	
	/** 
	 * 文件列表的项点击事件 
	 */  
	private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(ActivityFileBrowser.this);

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.txtBtCancel:
			// The up icon closes the browser just like Cancel does. Clicks on the up text go to
			// BrowserClickListener instead.
			case R.id.imgParentDir:
				finish();
			    break;
		}
	}  
}
