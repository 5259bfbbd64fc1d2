/*
 * Receives text-to-speech progress for the browse screen. When any utterance except the one with
 * id "nouseid" finishes, it moves browser.modeStep from 1 to 2 or from 7 to 8 and leaves other
 * steps unchanged.
 */
package zaltarex.android.spell;

import android.speech.tts.UtteranceProgressListener;

final class BrowseSpeechListener extends UtteranceProgressListener {
    final ActivityBrowse activity;
    private ActivityBrowse browser;

    BrowseSpeechListener(ActivityBrowse activity, ActivityBrowse browser) {
        this.activity = activity;
        this.browser = browser;
    }

    @Override
    public final void onStart(String uId) {
    }

    @Override
    public final void onDone(String uId) {
        if (uId.equals("nouseid"))
            return;
        // 播放结束后推进到下一个状态
        switch (browser.modeStep) {
            case 1:
            case 7:
                ++browser.modeStep;
                break;
        }
    }

    @Override
    public final void onError(String s) {
    }
}
