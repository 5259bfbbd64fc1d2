/*
 * Checks a stored registration against the server in the background while AppState.sharingEnabled
 * is false. Only when the registration's flag holds the fixed expected value does it send the
 * zero-padded header code, a device checksum and the software id. A reply containing the
 * invalid-code text or the already-used text sets the IllegalRegCode or RegCodeTooMuch preference
 * and rewrites the license with null fields and -1.
 */
package zaltarex.android.spell;

final class RegCodeVerifyThread extends Thread {
	final ActivityWordDetail activity;

	RegCodeVerifyThread(ActivityWordDetail activity) {
		this.activity = activity;
	}
	
	public final void run() {
		if (!AppState.sharingEnabled) {
			LicenseInfo registration = LicenseUtil.readRegistration(AppUtils.getStoragePathAlias()+"/"+AppState.appDataDir+"/"+AppState.bookName);
			if (registration.flag==3468578) {
				String checksum = LicenseUtil.buildChecksum(activity);
				// The %010d format pads headerCode with zeros to ten digits, so 1234 is sent as
				// 0000001234.
				String url = "http://www.wordsoft.example/websoft_bk_getverifycode.aspx"+"?para="+String.format("%010d", registration.headerCode)+"."+checksum+".810";
				String httpResponse = AppUtils.fetchUrl(url, 3000);
				if (httpResponse!=null) {
					String verifyCode = AppUtils.firstLine(httpResponse);
					int index = verifyCode.indexOf("注册码无效");
					if (index>=0) {
						AppUtils.putPrefBool(activity, "IllegalRegCode", true);
						LicenseUtil.writeLicense(AppUtils.getStoragePathAlias()+"/"+AppState.appDataDir+"/"+AppState.bookName, null, null, null, -1);
					}
					else {
						index = verifyCode.indexOf("本注册码已经在");
						if (index>=0) {
							AppUtils.putPrefBool(activity, "RegCodeTooMuch", true);
							LicenseUtil.writeLicense(AppUtils.getStoragePathAlias()+"/"+AppState.appDataDir+"/"+AppState.bookName, null, null, null, -1);
						}						
					}
				}				
				// This is set whenever the flag matched, even if the fetch returned null, so the
				// check does not run again in this process.
				AppState.sharingEnabled = true;				
			}
		}
	}
}
