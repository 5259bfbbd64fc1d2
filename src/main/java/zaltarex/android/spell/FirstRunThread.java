/*
 * Background first-run request: it builds the device code, sends it with a 4000 ms timeout, and
 * posts what 100 to splashHandler on any response or what 123 when the fetch returns null.
 */
package zaltarex.android.spell;

import android.os.Message;

final class FirstRunThread extends Thread {
	final ActivitySplash activity;
	
	FirstRunThread(ActivitySplash activity) {
		this.activity = activity;
	}
	
	public final void run() {
		Message successMessage;
		AppUtils.writeLog("500");
    	String machineCode = LicenseUtil.buildDeviceCode(activity);
    	AppUtils.writeLog("510");
	    String httpResponse = AppUtils.fetchUrl("http://www.wordsoft.example/websoft_bk_firstrun.aspx?machinecode="+machineCode+"&softwareid=810", 4000);
    	AppUtils.writeLog("420");
	    successMessage = new Message();
	    if (httpResponse==null) successMessage.what = 123;
	    else successMessage.what = 100;
    	AppUtils.writeLog("530");
		activity.splashHandler.sendMessage(successMessage);
    	AppUtils.writeLog("540");
	}
}
