package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

/**
 * Takes RegisterThread's answer: 300 lists the sound files, 100 (no connection) and 200 (not
 * registered) say why nothing can be downloaded and leave the download buttons off.
 */
final class SndConnectHandler extends Handler {
	final ActivityDownloadSnd activity;

	SndConnectHandler(ActivityDownloadSnd activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.connectDialog.dismiss();
		if (msg.what == 300) {
			activity.fetchSoundFiles();
			return;
		}
		activity.wordDownloadButton.setEnabled(false);
		activity.meanDownloadButton.setEnabled(false);
		activity.sentenceDownloadButton.setEnabled(false);
		if (msg.what == 200)
			AppUtils.showAlert(activity, "提示", "本软件尚未注册，注册用户才能下载语音。");
		else
			AppUtils.showAlert(activity, "提示", "无法连接语音服务器，请确保已经联网。");
	}
}
