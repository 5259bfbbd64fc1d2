/*
 * Deletes the saved session file before opening ActivityTodayTask with request code 110, so the
 * task screen never finds the earlier session file.
 */
package zaltarex.android.spell;

import android.content.DialogInterface;
import android.content.Intent;

final class TodayTaskClickListener implements DialogInterface.OnClickListener {
	ActivityMain activity;
	TodayTaskClickListener(ActivityMain activity1) {
		activity=activity1;
	}
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		AppUtils.deleteFile(AppState.sessionFile);
		Intent todayTaskIntent=new Intent(activity,
			ActivityTodayTask.class);
		activity.startActivityForResult(todayTaskIntent,110);
	}
}
