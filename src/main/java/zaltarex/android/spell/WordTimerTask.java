/*
 * Each run posts an empty message to the list activity's handler, which moves the timer's ticks
 * onto the handler's thread.
 */
package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

final class WordTimerTask extends TimerTask {
    final ActivityListWords listActivity;

    WordTimerTask(ActivityListWords activity) {
        listActivity = activity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        listActivity.handler.sendMessage(message);
    }
}
