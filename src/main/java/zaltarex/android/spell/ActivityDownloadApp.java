/*
 * Downloads a new app package on a background thread running DownloadAppRunnable, which is started
 * in onCreate, with DownloadAppHandler as its UI handler. cancelled becomes true when the user
 * confirms stopping or when the activity is destroyed. installApk hands the saved file to the
 * system package installer via ACTION_VIEW and closes the screen.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

public class ActivityDownloadApp extends Activity implements View.OnClickListener {
	TextView returnButton;
	TextView progressView;
	long totalBytes, downloadedBytes;
	boolean cancelled = false;
	final String downloadUrl = "http://www.vocabapp.example/downloads/wabdc_android.apk";
	String downloadDir;
	String savedPath;
	Handler uiHandler = new DownloadAppHandler(this);

	// 安装下载好的新版本
	static void installApk(ActivityDownloadApp app) {
		// Does nothing when no file exists at savedPath; otherwise it opens the file with the
		// package-archive MIME type and finishes.
		File file = new File(app.savedPath);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			app.startActivity(intent);
			app.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不显示标题条
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.i_downloadapp);

		progressView = (TextView) findViewById(R.id.txtProgress);
		returnButton = (TextView) findViewById(R.id.txtBtReturn);
		returnButton.setOnClickListener(this);

		Thread downloadThread = new Thread(new DownloadAppRunnable(this));
		downloadThread.start();
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.txtBtReturn:
			// Only "是" stops and closes; any other answer leaves the download running.
			boolean r = AppUtils.runImport(this, "提示", "真的要停止新版本下载吗？", "是", "否");
			if (r) {
				cancelled = true;
				finish();
			}

			break;
		}
	}
}
