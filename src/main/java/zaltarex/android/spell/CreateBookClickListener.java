package zaltarex.android.spell;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Adds words to the current user book: all words of another user book (request 210), or the
 * words of a text file imported into this book (request 190).
 */
final class CreateBookClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	CreateBookClickListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.addWordMode == 0) {
			activity.startActivityForResult(new Intent(activity, ActivitySelectUserbook.class), 210);
		} else {
			activity.dictPath = AppState.settings.filePath;
			activity.startActivityForResult(new Intent(activity, ActivityImportFile.class), 190);
		}
	}
}
