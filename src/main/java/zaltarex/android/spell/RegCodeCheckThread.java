/*
 * Checks a stored registration against the server. It reads the license file for the current book,
 * and only if it holds a registration does it send the header code and a device checksum. A reply
 * saying the code is invalid or already used elsewhere sets the matching preference flag and
 * clears the license. After a check, sharingEnabled is set so later runs return at once.
 */
package zaltarex.android.spell;

final class RegCodeCheckThread extends Thread {
	ActivityMain activity;
	RegCodeCheckThread(ActivityMain activity1) {
		activity=activity1;
	}
	public final void run() {
		if(AppState.sharingEnabled)
			return;
		AppUtils.writeLog("850");
		// 检查注册码方面的错误
		String licenseFileName=
			AppUtils.getStoragePathAlias()+"/"
			+AppState.appDataDir+"/"+AppState.bookName;
		LicenseInfo regdW=LicenseUtil.readRegistration(licenseFileName);
		AppUtils.writeLog("860");
		if(regdW.flag==3468578) { // 只在检测出是有注册码时才进行验证
			AppUtils.writeLog("870");
			String vcode=LicenseUtil.buildChecksum(activity);
			AppUtils.writeLog("880");
			// The header code is zero-padded to ten digits, e.g. 1234 becomes 0000001234, then
			// joined to the checksum and the fixed suffix with dots.
			String destUrl="http://www.vocabapp.example/websoft_bk_getverifycode.aspx?para="
				+String.format("%010d",regdW.headerCode)+"."+vcode+".810";
			// A null reply skips both checks, but sharingEnabled is still set below, so no second
			// attempt is made in this app state.
			String s=AppUtils.fetchUrl(destUrl,3000);
			AppUtils.writeLog("890");
			if(s!=null) {
				// Only the first line of the reply is searched for the two failure messages; any
				// other text leaves the license as it is.
				s=AppUtils.firstLine(s);
				// 注册码无效
				if(s.indexOf("注册码无效")>=0) {
					AppUtils.putPrefBool(activity,"IllegalRegCode",true);
					// 无效，去掉注册码
					LicenseUtil.writeLicense(AppUtils.getStoragePathAlias()+"/"
						+AppState.appDataDir+"/"
						+AppState.bookName,null,null,null,-1);
				} else if(s.indexOf("本注册码已经在")>=0) {
					AppUtils.putPrefBool(activity,"RegCodeTooMuch",true);
					// 无效，去掉注册码
					LicenseUtil.writeLicense(AppUtils.getStoragePathAlias()+"/"
						+AppState.appDataDir+"/"
						+AppState.bookName,null,null,null,-1);
				}
			}
			AppState.sharingEnabled=true;
		}
	}
}
