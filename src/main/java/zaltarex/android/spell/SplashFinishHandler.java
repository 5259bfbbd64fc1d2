/*
 * Final splash step: it dismisses the check dialog, records FirstRunNoticed when the first-run
 * request got a response, and, if the session marker differs from its fixed expected value, writes
 * a new license from the device code and AppUtils.daysSince1899() and reads it back into
 * AppState.studySession. Then it enters the main activity.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class SplashFinishHandler extends Handler {
	final ActivitySplash activity;
	
	SplashFinishHandler(ActivitySplash activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message message) {
		// what 0 comes from SplashStateHandler on the path where no check dialog was shown, so
		// only positive codes dismiss it.
		if (message.what>0) activity.dlgCheck.dismiss();
		AppUtils.writeLog("620");
		if (message.what==100) AppUtils.putPrefBool(activity, "FirstRunNoticed", true);
		if (AppState.studySession.marker!=783423) {
			AppUtils.writeLog("630");
		    String machineCode = LicenseUtil.buildDeviceCode(activity);
		    AppUtils.writeLog("640");
			LicenseUtil.writeLicense(AppUtils.getStoragePathAlias()+"/"+AppState.appDataDir+"/"+AppState.bookName, machineCode, null, null, AppUtils.daysSince1899());
			AppState.studySession = LicenseUtil.readLicense(AppUtils.getStoragePathAlias()+"/"+AppState.appDataDir+"/"+AppState.bookName);
			AppUtils.writeLog("650");
		}
		AppUtils.writeLog("660");
		activity.EnterMainActivity();
	}
}
