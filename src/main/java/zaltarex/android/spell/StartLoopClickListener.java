/*
 * Sets taskType to 2 and opens a loop screen for a result: ActivityRenzhiLoop with request 120
 * when wordCount is 0, otherwise ActivitySpellLoop with request 130.
 */
package zaltarex.android.spell;

import android.content.DialogInterface;
import android.content.Intent;

final class StartLoopClickListener implements DialogInterface.OnClickListener {
	ActivityMain activity;
	StartLoopClickListener(ActivityMain activity1) {
		activity=activity1;
	}
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		AppState.taskType=2;
		if(AppState.wordCount==0) {
			Intent yzIntent=new Intent(activity,
				ActivityRenzhiLoop.class);
			activity.startActivityForResult(yzIntent, 120);
		} else {
			Intent tnIntent=new Intent(activity,
				ActivitySpellLoop.class);
			activity.startActivityForResult(tnIntent, 130);
		}
	}
}
