/*
 * Click listener that finishes the SdCardHintActivity passed to its constructor, closing that
 * screen on any tap.
 */
package zaltarex.android.spell;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	CloseClickListener(SdCardHintActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	final SdCardHintActivity activity;
}
