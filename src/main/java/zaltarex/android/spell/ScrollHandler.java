/*
 * On any message, runs the page's ScrollTo script in the definition WebView with the anchor of the
 * selected tab, scrolling to that section.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
	final ActivityWordDetail activity;

	ScrollHandler(ActivityWordDetail activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.definitionWebView.loadUrl("javascript:ScrollTo(\""+activity.tabAnchors[activity.selectedTab]+"\")");
	}
}
