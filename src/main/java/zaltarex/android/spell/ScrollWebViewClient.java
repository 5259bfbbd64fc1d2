/*
 * WebView client that starts a scroll timer only after the first page load finishes; clearing
 * firstLoad means later loads schedule nothing.
 */
package zaltarex.android.spell;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;

final class ScrollWebViewClient extends WebViewClient {
	final ActivityWordDetail activity;
	
	ScrollWebViewClient(ActivityWordDetail activity) {
		this.activity = activity;
	}
	
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.firstLoad) {
			activity.firstLoad = false;
			activity.timer = new Timer();
			ScrollTimerTask mScrollTimerTask = new ScrollTimerTask(activity); 
		    // The first run comes 50 ms after the load; the task cancels this timer on that run,
		    // so the 300 ms period does not repeat.
		    activity.timer.schedule(mScrollTimerTask, 50, 300);
		}
	}
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
}
