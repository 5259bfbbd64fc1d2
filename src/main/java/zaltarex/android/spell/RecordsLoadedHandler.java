package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the counts that LoadRecordsThread read, closes the wait dialog and refreshes the tab.
 */
final class RecordsLoadedHandler extends Handler {
	final ActivityMain activity;

	RecordsLoadedHandler(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void handleMessage(Message msg) {
		StatePair pair = (StatePair) msg.obj;
		if (pair.firstFlag)
			activity.mallStats = pair.first;
		if (pair.secondFlag)
			activity.sallStats = pair.second;
		activity.processDialog.dismiss();
		activity.refreshStudyFragment();
	}
}
