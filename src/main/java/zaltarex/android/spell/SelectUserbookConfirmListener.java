/*
 * Returns the checked entry of userBooks under UserBook with result code 210. With nothing checked
 * it only shows a toast and the screen stays open.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

final class SelectUserbookConfirmListener implements View.OnClickListener {
	ActivitySelectUserbook activity;
	SelectUserbookConfirmListener(ActivitySelectUserbook activity1) {
		activity=activity1;
	}
	public final void onClick(View v) {
		Intent intent = new Intent();
		int i=activity.bookListView.getCheckedItemPosition();
		if (i==ListView.INVALID_POSITION) { // 未选择
			AppUtils.showToast(activity,"您还没有选书");
		} else {
			// 返回选择书
			String word=(String)activity.userBooks.get(i);
			intent.putExtra("UserBook",word) ;
			activity.setResult(210,intent);
			activity.finish();
		}
	}
}
