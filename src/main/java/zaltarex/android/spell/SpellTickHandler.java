/*
 * Counts ticks for the spelling screen and, after 12 ticks in test mode or 5 otherwise, stops the
 * timer and moves to the next word; ticks after destroy are ignored.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class SpellTickHandler extends Handler {
	final ActivitySpell activity;
	
	SpellTickHandler(ActivitySpell activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!activity.destroyed) {
			activity.tickCount ++;
			int maxTickCount;
			if (activity.testMode) maxTickCount = 12;
			else maxTickCount = 5;
			if (activity.tickCount >= maxTickCount) {
				activity.stopTimer();
				activity.nextWord();
			}			
		}
	}
}
