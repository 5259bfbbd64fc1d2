package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

/**
 * Ends ActionThread's import: closes the wait dialog; arg1 0 means the import failed.
 */
final class LoadResultHandler extends Handler {
	final ActivityMain activity;

	LoadResultHandler(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.importDialog.dismiss();
		if (msg.arg1 == 0)
			AppUtils.showAlert(activity, "提示", "导入文件失败");
	}
}
