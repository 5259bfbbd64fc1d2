package zaltarex.android.spell;

import android.content.DialogInterface;
import android.content.Intent;

final class ModeChoiceListener implements DialogInterface.OnClickListener {
	final ActivityListWords activity;

	ModeChoiceListener(ActivityListWords param) {
		activity = param;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityListWords target;
		target = activity;
		// which is the chosen dialog item. 0 opens the meaning mode and any other value except 2
		// opens the word mode. Item 2 does nothing.
		if (which!=2) {
			Intent ListFsActivity = new Intent();
			ListFsActivity.setClass(target,	ActivityChoice.class);
			if (which==0)
				ListFsActivity.putExtra("ChoiceMode", "Mean");
			else
				ListFsActivity.putExtra("ChoiceMode", "Word");	
			// The result comes back under request code 250.
			target.startActivityForResult(ListFsActivity,250);
	   }
	}
}
