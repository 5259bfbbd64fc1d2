/*
 * Runs on the thread that owns the handler and reads the byte counts the download thread keeps
 * writing, so each update shows the counts at the moment it is handled.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

/**
 * Shows DownloadAppRunnable's progress in the download screen and opens the installer when the
 * download ends.
 */
final class DownloadAppHandler extends Handler {
	final ActivityDownloadApp activity;

	DownloadAppHandler(ActivityDownloadApp activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			String text = "已下载 " + activity.downloadedBytes / 1024 + " KB";
			// A total of 0 or less, such as the -1 of an unknown length, leaves out the total and
			// percent. For example, 512000 of 1024000 bytes shows 已下载 500 KB / 1000 KB (50%).
			if (activity.totalBytes > 0)
				text += " / " + activity.totalBytes / 1024 + " KB (" + activity.downloadedBytes * 100 / activity.totalBytes + "%)";
			activity.progressView.setText(text);
			break;
		case 2:
			activity.progressView.setText("下载完成，正在安装新版本......");
			ActivityDownloadApp.installApk(activity);
			break;
		case 3:
			activity.progressView.setText("下载失败，请确保已经联网，或稍后再试。");
			break;
		}
	}
}
