/*
 * Resets the spell screen when typing resumes after an answer. The first change clears answered,
 * hides the result image and restores the prompt text. Later edits do nothing until answered is
 * set again.
 */
package zaltarex.android.spell;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SpellTextWatcher implements TextWatcher {
	ActivitySpell activity;
	SpellTextWatcher(ActivitySpell activity1) {
		activity=activity1;
	}
	public final void beforeTextChanged(CharSequence cs,int s,int c,int a) {
	}
	@Override
	public final void onTextChanged(CharSequence cs,int s,int c,int a) {
		if(activity.answered) {
			activity.answered=false;
			activity.resultImage.setVisibility(View.INVISIBLE);
			activity.wordView.setText("请拼写或点此显示单词");
			activity.wordView.setTextColor(Color.argb(80,0x37,0x83,0xF60));
		}
	}
	@Override
	public final void afterTextChanged(Editable arg0) {
	}
}
