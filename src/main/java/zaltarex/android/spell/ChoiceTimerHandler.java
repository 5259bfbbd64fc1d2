package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class ChoiceTimerHandler extends Handler {
	final ActivityChoice activity;

	ChoiceTimerHandler(ActivityChoice activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.destroyed) return;
		if (msg.what == 100) {
			// After a right answer the next question follows on its own after 5 ticks, unless
			// Next has been pressed already.
			if (!activity.answered) {
				((TimerTask) msg.obj).cancel();
				return;
			}
			activity.autoNextTick++;
			if (activity.autoNextTick >= 5) {
				activity.autoNextTimer.cancel();
				activity.nextQuestion();
			}
		} else if (!activity.answered) {
			// Test countdown: when the time is up the question is graded as it stands.
			activity.tickCount++;
			if (activity.tickCount >= activity.totalTicks) {
				activity.onClick(activity.okButton);
			} else {
				activity.timerText.setText("还剩" + (activity.totalTicks - activity.tickCount) * activity.tickInterval / 1000 + "秒");
			}
		}
	}
}
