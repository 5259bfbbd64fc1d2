package zaltarex.android.spell;

import android.content.Context;
import android.webkit.JavascriptInterface;

final class SoundBridge {
	Context context;

	SafeMediaPlayer player;

	SoundBridge(Context context, SafeMediaPlayer safeMediaPlayer) {
		this.context = context;
		player = safeMediaPlayer;
	}

	@JavascriptInterface
	public final void MakeSentenceSound(String s) {
		// Passes 2 here and 0 in MakeWordSound. A -1 result shows the sound error alert.
		int i = AppState.wordStats.play(player, s, 2);
		if (i == -1)
			AppUtils.showAlert(context, "error",
					context.getString(R.string.txtSndErrorHint).toString());
	}

	@JavascriptInterface
	public final void MakeWordSound(String s) {
		int i = AppState.wordStats.play(player, s, 0);
		if (i == -1)
			AppUtils.showAlert(context, "error",
					context.getString(R.string.txtSndErrorHint).toString());
	}
}
