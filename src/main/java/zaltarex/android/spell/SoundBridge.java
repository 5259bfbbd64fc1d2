/*
 * Exposes two methods to a WebView page's JavaScript that play a word or a sentence through the
 * shared sound manager on the given player, and show an error alert when play returns -1. The
 * context must be an Activity, because the alert is posted with runOnUiThread.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

final class SoundBridge {
	Context context;

	SafeMediaPlayer player;

	SoundBridge(Context context, SafeMediaPlayer safeMediaPlayer) {
		this.context = context;
		player = safeMediaPlayer;
	}

	// The bridge runs on the WebView's thread; the alert is shown from the UI thread.
	final void showError() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				AppUtils.showAlert(context, "error",
						context.getString(R.string.txtSndErrorHint));
			}
		});
	}

	@JavascriptInterface
	public final void MakeSentenceSound(String s) {
		int i = AppState.soundManager.play(player, s, 2);
		if (i == -1)
			showError();
	}

	@JavascriptInterface
	public final void MakeWordSound(String s) {
		int i = AppState.soundManager.play(player, s, 0);
		if (i == -1)
			showError();
	}
}
