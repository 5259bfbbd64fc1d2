package zaltarex.android.spell;

/**
 * 向服务器验证SD卡上书本中的注册码，
 * 注册码无效或已在其他设备上使用时记下状态并清除保存的注册码数据
 */
 final class RegCodeChecker extends Thread {
	final ActivityListWords activity;

	RegCodeChecker(ActivityListWords param) {
		activity = param;
	}

	@Override
	public final void run() {
		// Runs only while sharingEnabled is false. The flag is set after the server is asked, even
		// with no reply, but not when no registration flag was read, so that case is checked
		// again.
		if (AppState.sharingEnabled) return;
		//读取词书中的注册信息
		LicenseInfo wiRegData = LicenseUtil.readRegistration(AppUtils.getStoragePathAlias()+"/"+AppState.appDataDir+"/"+AppState.bookName);
		if (wiRegData.flag!=3468578) return;
		String sURLsend = LicenseUtil.buildChecksum(activity);
		// The number is zero-padded to ten digits, e.g. 12345 becomes "0000012345". 3000 is passed
		// to fetchUrl as the timeout.
		String sResult = AppUtils.fetchUrl("http://www.regserver.example/websoft_bk_getverifycode.aspx?para=" + String.format("%010d", wiRegData.headerCode) + "." + sURLsend+".810", 3000);
		if (sResult != null) {
			// Only the first line of the reply is inspected. A null reply leaves the preferences
			// and stored data untouched.
			String sVerifyHint = AppUtils.firstLine(sResult);
			if (sVerifyHint.indexOf("注册码无效") >= 0) {
				AppUtils.putPrefBool(activity, "IllegalRegCode", true);
				// 清除保存的注册码数据
				LicenseUtil.writeLicense(AppUtils.getStoragePathAlias()
								+ "/" + AppState.appDataDir + "/" + AppState.bookName,
								null, null, null, -1);
			} else if (sVerifyHint.indexOf("本注册码已经在") >= 0) {
				AppUtils.putPrefBool(activity, "RegCodeTooMuch", true);
				// 清除保存的注册码数据
				LicenseUtil.writeLicense(AppUtils.getStoragePathAlias()
						+ "/" + AppState.appDataDir + "/" + AppState.bookName, null,
						null, null, -1);
			}// end if
		}// end if	
		AppState.sharingEnabled=true; 
	}// end run
}//end class
