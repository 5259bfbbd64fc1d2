package zaltarex.android.spell;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Ends LoadDataThread's wait: arg1 is the number of words it found. Some words open the word
 * list, none gives a message.
 */
final class DismissHandler extends Handler {
	final ActivityMain activity;

	DismissHandler(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.wordLoadDialog.dismiss();
		if (msg.arg1 > 0) {
			Intent intent = new Intent();
			intent.setClass(activity, ActivityListWords.class);
			activity.startActivity(intent);
		} else if (AppState.lessonType == 0) {
			AppUtils.showToast(activity, "这个列表中没有单词");
		} else {
			AppUtils.showToast(activity, "这个列表中没有句子");
		}
	}
}
