/*
 * Timer task that posts a message with what 200 to the given handler on each run, so the tick is
 * handled on that handler's thread.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class SpellTimerTask extends TimerTask {
	final Handler handler;
	
	SpellTimerTask(Handler handler) {
		this.handler = handler;
	}
	
	public final void run() {
		Message message = new Message();
		message.what = 200;
		handler.sendMessage(message);
	}
}
