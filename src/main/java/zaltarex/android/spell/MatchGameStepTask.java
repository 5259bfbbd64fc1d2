/*
 * A timer task that posts a message with what 100 to the activity's handler on each run, which
 * drives one step of the pairing animation in MatchGameHandler.
 */
package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

final class MatchGameStepTask extends TimerTask {
	ActivityMatchGame activity;
	int tickCount=0;
	MatchGameStepTask(ActivityMatchGame activity1) {
		activity=activity1;
	}
	@Override
	public final void run(){
		Message message = new Message();      
		message.what = 100;      
		activity.handler.sendMessage(message);
	}
}
