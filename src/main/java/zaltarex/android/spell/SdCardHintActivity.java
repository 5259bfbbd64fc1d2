/*
 * Shown when the splash screen finds no storage path. It checks storage again: if still missing,
 * it explains that the app needs an SD card; otherwise it creates the wabdc and wabdc/userdata
 * folders when wabdc is absent. The quit button finishes the screen.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/**
 * 建立wabdc文件夹
 * */
public class SdCardHintActivity extends Activity {
	ListView listFiles;
	TextView txtSdCardHint;
	Button btQuit;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sdcardhint);
		
		listFiles = (ListView) findViewById(R.id.lvFiles);
		txtSdCardHint = (TextView) findViewById(R.id.txtSdCardHint);
		
		btQuit = (Button) findViewById(R.id.btQuit);
		btQuit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				SdCardHintActivity.this.finish();
			}
		});
		// 获取SD卡目录
		String sStoragePath=AppUtils.getStoragePath();
		if (sStoragePath==null){	//没SD卡，不继续走下去
			txtSdCardHint.setText("没有SD卡，本软件无法运行。本软件需要将 学习记录存放在SD卡上的  wabdc 文件夹中。而且这样还能实现和电脑版的《我爱背单词9》同步学习。");
			return;
		}
		
		File wabdcDir = new File(sStoragePath+"/wabdc/");
		// userdata is created only together with a new wabdc folder, so an existing wabdc without
		// userdata is left as it is.
		if (wabdcDir.exists()==false) {
    		AppUtils.makeDir(	sStoragePath+"/wabdc/");
    		AppUtils.makeDir(	sStoragePath+"/wabdc/userdata");
		}
		return;
	}	//end func
}
