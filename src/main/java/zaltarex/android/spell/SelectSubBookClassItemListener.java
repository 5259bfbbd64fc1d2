/*
 * Takes the tapped row's text as the chosen sub-class, stores it in className and returns it under
 * subClass with result code 150. The row view must be a TextView or the cast throws.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SelectSubBookClassItemListener implements AdapterView.OnItemClickListener {
	ActivitySelectSubBookClass activity;
	SelectSubBookClassItemListener(ActivitySelectSubBookClass activity1) {
		activity=activity1;
	}
	@Override
	public final void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
		TextView tv=(TextView)arg1; // 获取当前的铭牌
		activity.className=tv.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("subClass",activity.className) ;
		activity.setResult(150,intent) ;
		activity.finish();
	}
}
