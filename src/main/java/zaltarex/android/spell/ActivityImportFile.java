/*
 * Import options screen where the user picks a line format and two flags, then chooses a file
 * through ActivityFileBrowser. When the browser returns with data, the path and the choices are
 * sent back to the caller with result code 190, and this screen closes.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 
 * 导入文件类
 *
 */
public class ActivityImportFile extends Activity implements View.OnClickListener{

	RadioButton twoLineRadio;
	
	RadioButton oneLineRadio;
	
	CheckBox noRepeatCheck;
	
	CheckBox ignoreNoMeanCheck;
	
	TextView cancelText;
	
	Button selectFileButton;
	
	String selectedPath=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.i_importfile);
		this.twoLineRadio=(RadioButton)this.findViewById(R.id.rbTwoLine);
		this.oneLineRadio=(RadioButton)this.findViewById(R.id.rbOneLine);
		this.noRepeatCheck=(CheckBox)this.findViewById(R.id.ckNoRepeat);
		this.ignoreNoMeanCheck=(CheckBox) this.findViewById(R.id.ckIgnoreNoMean);
		this.selectFileButton=(Button)this.findViewById(R.id.btSelectFile);
		this.cancelText=(TextView)this.findViewById(R.id.txtBtCancel);
		this.selectFileButton.setOnClickListener(this);
		this.cancelText.setOnClickListener(this);
		// These defaults are applied on every create: two-line format, with both checkboxes
		// checked.
		this.twoLineRadio.setChecked(true);
	    this.noRepeatCheck.setChecked(true);
	    this.ignoreNoMeanCheck.setChecked(true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txtBtCancel:
			this.finish();
			break;
		case R.id.btSelectFile:
			Intent intent = new Intent(ActivityImportFile.this,ActivityFileBrowser.class);
			// The request code 180 is matched in onActivityResult to recognise the browser's
			// reply.
			this.startActivityForResult(intent, 180);
			break;
		}		
	}
	
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply carrying data is used. If the browser closes without data, this screen
		// stays open and sets no result.
		if(requestCode==180&&data!=null){
			this.selectedPath=data.getStringExtra("path");
			Intent result = new Intent();
			result.putExtra("wordFileName",this.selectedPath);
			// fileFormat is "twoLine" only when that radio is checked and "oneLine" otherwise.
			if(this.twoLineRadio.isChecked()){
				result.putExtra("fileFormat","twoLine");
			}else{
				result.putExtra("fileFormat","oneLine");
			}
			result.putExtra("noRepeat",this.noRepeatCheck.isChecked());
			result.putExtra("ignoreNoMean",this.ignoreNoMeanCheck.isChecked());
			// The caller has to check for result code 190. wordFileName is null if the browser's
			// data lacked a path extra.
			this.setResult(190,result);
			this.finish();
		}
	}
}
