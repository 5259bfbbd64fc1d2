/*
 * Returns the tapped row's text as the chosen book under CurBook with result code 140, then closes
 * the screen. The row view must be a TextView.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SelectBookItemListener implements AdapterView.OnItemClickListener {
	ActivitySelectBook activity;
	SelectBookItemListener(ActivitySelectBook activity1) {
		activity=activity1;
	}
	@Override
	public final void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
		TextView tv=(TextView)arg1; // 获取当前的铭牌
		String s=tv.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("CurBook",s) ;
		activity.setResult(140,intent);
		activity.finish();
	}
}
