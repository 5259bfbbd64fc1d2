/*
 * Background thread that fetches the latest version name with a 5000 ms timeout and posts to
 * updateHandler: what 3 with the name in a bundle when it is newer, otherwise what 0, including
 * when the fetch returns null.
 */
package zaltarex.android.spell;

import android.os.Bundle;
import android.os.Message;

final class VersionCheckThread extends Thread {
	final ActivitySplash activity;
	
	VersionCheckThread(ActivitySplash activity) {
		this.activity = activity;
	}
	
	public final void run() {
	    Message message;
		AppUtils.writeLog("50");
	    String httpResponse = AppUtils.fetchUrl("http://www.wordsoft.example/websoft_bk_latestversion.aspx?para=810", 5000);
    	AppUtils.writeLog("60");
	    if (httpResponse!=null) {
	    	AppUtils.writeLog("70");
			String versionName = AppUtils.firstLine(httpResponse);
	    	AppUtils.writeLog("80");
			// compareTo compares the strings character by character, so "02.10.0" counts as older
			// than "02.5.1" because "1" sorts before "5".
			if (versionName.compareTo("02.5.1")>0) {
		    	AppUtils.writeLog("90");
				message = new Message();
				message.what = 3;
				Bundle bundle = new Bundle();
				bundle.putString("VersionName", versionName);
				message.setData(bundle);
		    	AppUtils.writeLog("100");
	    		activity.updateHandler.sendMessage(message);
		    	AppUtils.writeLog("110");
			}
			else {
		    	AppUtils.writeLog("120");
				activity.updateHandler.sendEmptyMessage(0);
	    		AppUtils.writeLog("130");
			}
		}
		else {
	    	AppUtils.writeLog("140");
			activity.updateHandler.sendEmptyMessage(0);
	    	AppUtils.writeLog("150");
		}
	}
}
