package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class BrowseHandler extends Handler {
	ActivityBrowse activit;
	BrowseHandler(ActivityBrowse activit1) {
		activit=activit1;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activit.web.loadUrl("javascript:ScrollTo(\""+
			activit.divIds[activit.defDetailIdx]+"\")");
	}
}
