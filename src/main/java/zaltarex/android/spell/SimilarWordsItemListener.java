/*
 * Looks up the tapped word through the activity's lookupWord and stores the result in explanation.
 * The tapped row view must be a TextView.
 */
package zaltarex.android.spell;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SimilarWordsItemListener implements AdapterView.OnItemClickListener {
	ActivitySimilarWords activity;
	SimilarWordsItemListener(ActivitySimilarWords activity1) {
		activity=activity1;
	}
	public final void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
		TextView tv=(TextView)arg1; // 获取当前的铭牌
		String curItemName=tv.getText().toString();
		activity.explanation=activity.lookupWord(curItemName);
	}
}
