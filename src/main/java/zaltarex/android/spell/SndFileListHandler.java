/*
 * Closes the info dialog, then for the word, meaning and sentence sound sets writes each list's
 * file count and total size into its text view, or a failure text where a list is null.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Takes SoundLoadThread's what 100 and shows each sound set's file count and total size.
 */
final class SndFileListHandler extends Handler {
	final ActivityDownloadSnd activity;

	SndFileListHandler(ActivityDownloadSnd activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.infoDialog.dismiss();
		showTotal(activity.wordTotalText, activity.wordFiles);
		showTotal(activity.meanTotalText, activity.meanFiles);
		showTotal(activity.sentenceTotalText, activity.sentenceFiles);
	}

	private static void showTotal(TextView text, ArrayList files) {
		if (files == null) {
			text.setText("无法获取语音文件信息");
			return;
		}
		long size = 0;
		for (int n = 0; n < files.size(); n++)
			size += ((SoundFileInfo) files.get(n)).size;
		// Bytes round up to whole KB: 1500 gives (1500+1023)/1024 = 2, and 0 gives 0.
		text.setText("共" + files.size() + "个文件，" + (size + 1023) / 1024 + "KB");
	}
}
