/*
 * Dialog button handler that only finishes the splash activity; SplashStateHandler attaches it
 * when the license cannot be read.
 */
package zaltarex.android.spell;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final ActivitySplash activity;
	
	FinishOnClickListener(ActivitySplash activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int arg1) {
		activity.finish();
	}
}
