package zaltarex.android.spell;

import android.content.DialogInterface;

/**
 * Cancel button of the new-book dialog: the dialog closes and nothing is done.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	NoOpClickListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
