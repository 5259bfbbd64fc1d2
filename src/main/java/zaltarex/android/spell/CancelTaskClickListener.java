/*
 * Click handler that closes the task screen with result code 110, sending TaskType -1 and
 * TaskWordNum 0 so the caller receives no chosen task type.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;

final class CancelTaskClickListener implements View.OnClickListener {
	final ActivityTodayTask activity;

	CancelTaskClickListener(ActivityTodayTask activity) {
		this.activity = activity;
	}
	
	public final void onClick(View arg0) {
		Intent intent = new Intent();
		intent.putExtra("TaskType", -1);
		intent.putExtra("TaskWordNum", 0);
		activity.setResult(110, intent);
		activity.finish();
	}
}
