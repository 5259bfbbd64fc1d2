/*
 * Reports only the Done action as handled, so the framework skips its default Done handling. Every
 * other action returns false and proceeds normally.
 */
package zaltarex.android.spell;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SpellEditorActionListener implements TextView.OnEditorActionListener {
	SpellActivity activity;
	SpellEditorActionListener(SpellActivity activity1) {
		activity=activity1;
	}
	@Override
	public final boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
		return actionId==EditorInfo.IME_ACTION_DONE;
	}
}
