/*
 * On tap, sets the SndHint preference to 0 only when the do-not-show-again box is checked, then
 * starts ActivityMain and closes this screen.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;

final class SndHintClickListener implements View.OnClickListener {
	ActivitySndHint activity;
	SndHintClickListener(ActivitySndHint activity1) {
		activity=activity1;
	}
	public final void onClick(View v) {	
		if(activity.noShowCheckBox.isChecked()) { // 表示用户点了"以后不提示"后面的检查框
			AppUtils.putPrefInt(activity,"SndHint",0);
		}
		Intent intent=new Intent();
		intent.setClass(activity,ActivityMain.class);
		activity.startActivity(intent);
		activity.finish(); //关闭窗口
	}
}
