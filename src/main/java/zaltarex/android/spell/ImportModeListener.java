package zaltarex.android.spell;

import android.content.DialogInterface;

/**
 * Keeps the way of making a new book that the user ticks (0 import a file, 1 from this book).
 */
final class ImportModeListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	ImportModeListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.choiceIndex = which;
	}
}
