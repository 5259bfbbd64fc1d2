/*
 * On any message, scrolls the activity's WebView to the div whose id is at divIds[defDetailIdx],
 * by running the page's ScrollTo JavaScript function.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class BrowseHandler extends Handler {
	ActivityBrowse activity;
	BrowseHandler(ActivityBrowse activity1) {
		activity=activity1;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.web.loadUrl("javascript:ScrollTo(\""+
			activity.divIds[activity.defDetailIdx]+"\")");
	}
}
