/*
 * Fills the activity's three file lists in turn from their loaders. A runtime exception from any
 * loader nulls all three, so the handler sees either every list or none.
 */
package zaltarex.android.spell;

import android.os.Message;


/**
 * Lists the three sound sets off the UI thread, then always signals fileListHandler with what 100.
 */
final class SoundLoadThread extends Thread {
    final ActivityDownloadSnd activity;

    SoundLoadThread(ActivityDownloadSnd activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.wordFiles = activity.wordLoader.listFiles("wabdc9wordsnd", "");
            activity.meanFiles = activity.meanLoader.listFiles("wabdc9meansnd", "");
            activity.sentenceFiles = activity.sentenceLoader.listFiles("wabdc9sentencesnd", "");
        } catch (RuntimeException e) {
            activity.wordFiles = null;
            activity.meanFiles = null;
            activity.sentenceFiles = null;
        }
        // The message is sent outside the try, so the handler is signalled even after a failure,
        // when the lists are null.
        Message message = new Message();
        message.what = 100;
        activity.fileListHandler.sendMessage(message);
    }
}
