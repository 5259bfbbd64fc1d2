/*
 * Counts timer ticks on the list activity's shared counter. Once the counter passes 25 it drops
 * the highlight and stops the timer, and the list redraws without it.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class ListWordsHandler extends Handler {
    final ActivityListWords listActivity;

    ListWordsHandler(ActivityListWords activity) {
        listActivity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        listActivity.highlightTick++;
        // after 25 ticks the highlight is cleared and the timer stops
        if (listActivity.highlightTick > 25) {
            listActivity.highlightIndex = -1;
            listActivity.timer.cancel();
            listActivity.adapter.notifyDataSetChanged();
        }
    }
}
