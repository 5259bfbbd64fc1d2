/*
 * Watches the spelling input: on the first edit after the word was revealed, it clears
 * wordRevealed and hides the word behind a prompt in a translucent color.
 */
package zaltarex.android.spell;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class HintTextWatcher implements TextWatcher {
	final ActivitySpellLoop activity;

	HintTextWatcher(ActivitySpellLoop activity) {
		this.activity = activity;
	}
	
	public final void afterTextChanged(Editable s) {}
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {}
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (activity.wordRevealed) {
			activity.wordRevealed = false;
			activity.wordView.setText("请先拼写或点此显示单词");
			activity.wordView.setTextColor(Color.argb(80, 55, 131, 3936));
		}
	}
}
