package zaltarex.android.spell;

import android.content.DialogInterface;

/**
 * Tick boxes of the delete-records dialog: the dialog itself keeps the ticks in the array that
 * DeleteRecordClickListener reads, so nothing more is done here.
 */
final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final ActivityMain activity;

	MultiChoiceListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
	}
}
