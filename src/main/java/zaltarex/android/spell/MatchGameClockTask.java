/*
 * A timer task that posts a message with what 200 to the activity's handler on each run, so
 * MatchGameHandler advances the game clock on the handler's thread.
 */
package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

final class MatchGameClockTask extends TimerTask {
	ActivityMatchGame activity;
	int tickCount=0;
	MatchGameClockTask(ActivityMatchGame activity1) {
		activity=activity1;
	}
	@Override
	public final void run(){
		Message message = new Message();      
		message.what = 200;      
		activity.handler.sendMessage(message);
	}
}
