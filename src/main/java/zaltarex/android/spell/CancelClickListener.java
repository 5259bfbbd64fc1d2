package zaltarex.android.spell;

import android.content.DialogInterface;

/**
 * Cancel button of the add-words dialog: the dialog closes and nothing is done.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	CancelClickListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
