package zaltarex.android.spell;

import android.content.DialogInterface;

/**
 * Keeps the way of adding words that the user ticks (0 from another book, 1 import a file).
 */
final class CreateModeChoiceListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	CreateModeChoiceListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.addWordMode = which;
	}
}
