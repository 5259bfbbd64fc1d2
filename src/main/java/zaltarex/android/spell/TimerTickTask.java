package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask {
	final ActivityChoice activity;

	TimerTickTask(ActivityChoice activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// One countdown tick of the test mode, handled on the UI thread.
		Message message = new Message();
		message.what = 200;
		activity.uiHandler.sendMessage(message);
	}
}
