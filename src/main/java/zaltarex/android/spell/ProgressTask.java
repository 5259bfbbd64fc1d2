package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
	final ActivityChoice activity;

	ProgressTask(ActivityChoice activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// One tick of the pause after a right answer, handled on the UI thread.
		Message message = new Message();
		message.what = 100;
		message.obj = this;
		activity.uiHandler.sendMessage(message);
	}
}
