package zaltarex.android.spell;

import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK from downloadUrl to the storage root, telling uiHandler
 * the progress (1), the end (2) or a failure (3). It stops when the activity sets cancelled.
 */
final class DownloadAppRunnable implements Runnable {
	final ActivityDownloadApp activity;

	DownloadAppRunnable(ActivityDownloadApp activity) {
		this.activity = activity;
	}

	public final void run() {
		// The storage root: on an update before the first run the data folder does not exist yet.
		activity.downloadDir = AppUtils.getStoragePath();
		activity.savedPath = activity.downloadDir + "/wabdc_android.apk";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(activity.downloadUrl).openConnection();
			connection.setConnectTimeout(5000);
			connection.connect();
			activity.totalBytes = connection.getContentLength();
			activity.downloadedBytes = 0;
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(activity.savedPath);
			byte[] buffer = new byte[8192];
			int read;
			while (!activity.cancelled && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				activity.downloadedBytes += read;
				activity.uiHandler.sendEmptyMessage(1);
			}
			out.close();
			in.close();
			connection.disconnect();
			if (!activity.cancelled)
				activity.uiHandler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			activity.uiHandler.sendMessage(Message.obtain(activity.uiHandler, 3));
		}
	}
}
