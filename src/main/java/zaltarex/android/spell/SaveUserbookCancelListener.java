/*
 * Closes the save-to-userbook screen without setting a result, so the caller receives the canceled
 * result and no book.
 */
package zaltarex.android.spell;

import android.view.View;

final class SaveUserbookCancelListener implements View.OnClickListener {
	ActivitySaveToUserbook activity;
	SaveUserbookCancelListener(ActivitySaveToUserbook activity1) {
		activity=activity1;
	}
	public final void onClick(View v) {
		activity.finish();
	}
}
