/*
 * Runs one bucket download on its own thread. The caller sets the fields before run. run first
 * sends what with arg1 5000, then downloads the prefix into the app's sndlib folder. If an
 * IOException escapes, it sends arg1 3000.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

final class DownloadTask implements Runnable {
	int what;
	Handler handler;
	OssDownloader downloader;
	String prefix;
	String bucketName;
	int intervalMs;
	
	@Override
	public final void run() {
		String localPath;
		
		localPath = AppUtils.getStoragePath();
		// Locking on the task makes threads that run the same object take turns.
		synchronized (this) {
			Message mm = new Message();
			mm.what = what;
			mm.arg1 = 5000;
			handler.sendMessage(mm);
			
			try {
				downloader.downloadFiles(bucketName, 
						prefix, handler, what, localPath + "/" + AppState.appDataDir + "/sndlib", intervalMs);
			} catch (IOException e1) {
				Message msg1 = new Message();
				msg1.what = what;
				msg1.arg1 = 3000;
    			handler.sendMessage(msg1);
			}
		}
	}
}
