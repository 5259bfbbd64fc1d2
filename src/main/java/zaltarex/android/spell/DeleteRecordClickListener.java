package zaltarex.android.spell;

import android.content.DialogInterface;

/**
 * Carries out the ticked choices of the delete-records dialog: the recognition records, the
 * spelling records (each with its interrupted sessions), the marks; then the counts refresh.
 */
final class DeleteRecordClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;
	final boolean[] choices;

	DeleteRecordClickListener(ActivityMain activity1, boolean[] checked) {
		activity = activity1;
		choices = checked;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (choices[0]) {
			ReviewScheduler2.create(AppState.historyDir + "/mall", AppState.dayCount);
			ActivityMain.clearHistoryFiles(0, AppState.bookId);
		}
		if (choices[1]) {
			ReviewScheduler2.create(AppState.historyDir + "/sall", AppState.dayCount);
			ActivityMain.clearHistoryFiles(1, AppState.bookId);
		}
		if (choices[2])
			WordBook.createZeroedIntFile(AppState.historyDir + "/tag", AppState.dayCount);
		if (choices[0] || choices[1])
			activity.processStudyRecords(choices[0], choices[1], null);
	}
}
