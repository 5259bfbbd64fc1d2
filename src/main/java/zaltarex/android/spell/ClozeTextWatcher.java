/*
 * Resets the cloze screen on the first edit after an answer is graded: answered is cleared, the
 * right-or-wrong image is hidden and the sentence text is shown again.
 */
package zaltarex.android.spell;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClozeTextWatcher implements TextWatcher {
	ActivityClozeSpell activity;
	ClozeTextWatcher(ActivityClozeSpell activity1) {
		activity=activity1;
	}
	public final void beforeTextChanged(CharSequence cs,int s,int c,int a) {
	}
	@Override
	public final void onTextChanged(CharSequence cs,int s,int c,int a) {
		// Later edits skip this block, since answered stays false until the next grading.
		if(activity.answered) {
			activity.answered=false;
			activity.rightWrongImage.setVisibility(View.INVISIBLE);
			// 重新挖空例句
			if (activity.currentItem == null)
				activity.sentenceView.setText("无例句，请按下面的单词解释拼写单词");
			else
				activity.sentenceView.setText(activity.currentItem.sentence);
		}
	}
	@Override
	public final void afterTextChanged(Editable arg0) {
	}
}
