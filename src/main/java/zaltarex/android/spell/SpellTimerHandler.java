/*
 * Counts the cloze-spelling timer's ticks; at 12 in test mode or 5 otherwise it stops the timer
 * and asks the next question.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class SpellTimerHandler extends Handler {
	final ActivityClozeSpell activity;
	
	SpellTimerHandler(ActivityClozeSpell activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Ticks that arrive after the screen is destroyed are ignored.
		if (!activity.destroyed) {
			activity.elapsed ++;
			int maxElapsed;
			if (activity.testMode) maxElapsed = 12;
			else maxElapsed = 5;
			if (activity.elapsed >= maxElapsed) {
				activity.cancelTimer();
				activity.nextQuestion();
			}			
		}
	}
}
