package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

final class ScrollTimerTask extends TimerTask {
	final ActivityWordDetail activity;
	int count;
	
	ScrollTimerTask(ActivityWordDetail activity) {
		this.activity = activity;
		count = 0;
	}
	
	public final void run() {
		// cancelling the timer here makes the scroll fire only once
		activity.timer.cancel();
		Message message = new Message();
		count = (count + 1) % 10;
		message.what = count;
		activity.uiHandler.sendMessage(message);
	}
}
