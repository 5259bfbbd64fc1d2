/*
 * Closes the book selection screen without setting a result, so the caller gets the canceled
 * result.
 */
package zaltarex.android.spell;

import android.view.View;

final class SelectBookCancelListener implements View.OnClickListener {
	ActivitySelectBook activity;
	SelectBookCancelListener(ActivitySelectBook activity1) {
		activity=activity1;
	}
	public final void onClick(View v) {
		activity.finish();
	}
}
