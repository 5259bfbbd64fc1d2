/*
 * Consumes the Done action by returning true for it and returns false for any other action so
 * default handling proceeds; it performs no search.
 */
package zaltarex.android.spell;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final ActivitySpellLoop activity;
	
	SearchEditorActionListener(ActivitySpellLoop activity) {
		this.activity = activity;
	}
	
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
		return actionId==EditorInfo.IME_ACTION_DONE;
	}
}
