/*
 * Takes the tapped row's text as the chosen top class, stores it in className and returns it under
 * topClass with result code 100. The row view must be a TextView or the cast throws.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SelectBookClassItemListener implements AdapterView.OnItemClickListener {
	ActivitySelectBookClass activity;
	SelectBookClassItemListener(ActivitySelectBookClass activity1) {
		activity=activity1;
	}
	@Override
	public final void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
		TextView tv=(TextView)arg1; // 获取当前的铭牌
		activity.className=tv.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("topClass",activity.className) ;
		activity.setResult(100,intent) ;
		activity.finish();
	}
}
