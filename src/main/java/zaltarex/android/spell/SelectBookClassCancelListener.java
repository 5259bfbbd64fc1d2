/*
 * Closes the book class selection screen without setting a result, so the caller gets the canceled
 * result.
 */
package zaltarex.android.spell;

import android.view.View;

final class SelectBookClassCancelListener implements View.OnClickListener {
	ActivitySelectBookClass activity;
	SelectBookClassCancelListener(ActivitySelectBookClass activity1) {
		activity=activity1;
	}
	public final void onClick(View v) {
		activity.finish();
	}
}
