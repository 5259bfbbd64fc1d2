package zaltarex.android.spell;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;

/**
 * ActivityBrowse's page client: once a word's page has loaded, BrowseFrameTask scrolls it to the
 * chosen section.
 */
final class BrowseWebViewClient extends WebViewClient {
	final ActivityBrowse activity;

	BrowseWebViewClient(ActivityBrowse activity) {
		this.activity = activity;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.firstRunning) {
			activity.firstRunning = false;
			activity.timer = new Timer();
			activity.timer.schedule(new BrowseFrameTask(activity), 50, 300);
		}
	}
}
