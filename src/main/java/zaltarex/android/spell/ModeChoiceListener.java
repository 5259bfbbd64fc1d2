/*
 * Handles ActivityListWords' choice dialog. Index 2 does nothing, 0 opens ActivityChoice in "Mean"
 * mode, and any other index opens it in "Word" mode, all with request code 250.
 */
package zaltarex.android.spell;

import android.content.DialogInterface;
import android.content.Intent;

final class ModeChoiceListener implements DialogInterface.OnClickListener {
	final ActivityListWords activity;

	ModeChoiceListener(ActivityListWords activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which!=2) {
			Intent intent = new Intent();
			intent.setClass(activity,	ActivityChoice.class);
			if (which==0)
				intent.putExtra("ChoiceMode", "Mean");
			else
				intent.putExtra("ChoiceMode", "Word");	
			activity.startActivityForResult(intent,250);
	   }
	}
}
