package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

final class SpellTimerTask extends TimerTask {
	final ActivitySpell activity;
	
	SpellTimerTask(ActivitySpell activity) {
		this.activity = activity;
	}
	
	public final void run() {
		Message message = new Message();
		message.what = 200;
		activity.uiHandler.sendMessage(message);
	}
}
