/*
 * Runs after the verify-code fetch posts its message. It dismisses the progress dialog and picks
 * an alert by the first match in pendingText: null means no network, then database error, invalid
 * code, code used on another phone, and finally a verify-code reply. For that reply it extracts
 * the code and tests its check digits. On success it rewrites the license file, clears both
 * failure flags and returns result 300.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class RegisterResultHandler extends Handler {
	ActivityRegister activity;
	RegisterResultHandler(ActivityRegister activity1) {
		activity=activity1;
	}
	@Override
	public final void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		if(activity.pendingText==null) {
			AppUtils.showAlert(activity,
				"提示","网络连接故障，无法注册。请确保已经联网。");
		} else if(activity.pendingText.indexOf("错误：数据库连接错误")>=0) {
			AppUtils.showAlert(activity,
				"提示","服务器系统故障，无法注册。请等数小时或一两天再试。");
		} else if(activity.pendingText.indexOf("注册码无效")>=0) {
			AppUtils.showAlert(activity,
				"提示","您输入的注册是无效的，请检查输入。");
		} else if(activity.pendingText.indexOf("本注册码已经在")>=0) {
			AppUtils.showAlert(activity,
				"提示","您输入的注册码已经用于其它手机，因此不能在本机注册。\n本软件是一机一码的，但可以免费更换2次手机。\n如果您换手机或刷机了，可以把注册码提供给星河软件公司进行重置。");
		} else if(activity.pendingText.indexOf("您的验证码是")>=0) { // 收到验证码
			// The code is the trimmed text from just after the first <p> (icel+3 skips its three
			// characters) up to the next </font>.
			int icel=activity.pendingText.indexOf("<p>");
			int iend=activity.pendingText.indexOf("</font>",icel);
			activity.pendingText=
				activity.pendingText.substring(icel+3,iend).trim();
			String verifyCode=activity.pendingText;
			// 检验验证码是否合法：末两位是前面各位数字之和的校验值
			int sum=0;
			// Every byte except the last two is added as a digit value, and the result is compared
			// with characters 15 and 16, so a 17-character code is expected. Example: digits
			// summing to 107 give 107%100=7, padded to "07".
			byte[] buf=verifyCode.getBytes();
			for(int ic=0;ic<buf.length-2;ic++)
				sum+=buf[ic]-'0';
			// Non-digit bytes below '0' can make the sum negative, so abs keeps the remainder in
			// 0..99.
			sum=LicenseUtil.abs(sum);
			sum=sum%100;
			String checkDigits=sum<10?("0"+String.valueOf(sum)):String.valueOf(sum);
			boolean isVerifyCodeValide=checkDigits.equals(verifyCode.substring(15,17));
			if(isVerifyCodeValide) { // 验证成功
				String filePath=
					AppUtils.getStoragePathAlias()+"/"
					+AppState.appDataDir+"/"
					+AppState.bookName;
				AppState.studySession=LicenseUtil.readLicense(filePath);
				// The final writeLicense argument is -1 when the existing license has this marker,
				// otherwise today's day count. The file is reread afterwards so studySession
				// matches what was written.
				if(AppState.studySession.marker==783423)
					LicenseUtil.writeLicense(filePath,activity.genRegisterCode,
						activity.inputCode,
						activity.pendingText,-1);
				else LicenseUtil.writeLicense(filePath,activity.genRegisterCode,
						activity.inputCode,
						activity.pendingText,AppUtils.daysSince1899());
				AppState.studySession=LicenseUtil.readLicense(filePath);
				AppUtils.putPrefBool(activity,"IllegalRegCode",false);
				AppUtils.putPrefBool(activity,"RegCodeTooMuch",false);
				AppUtils.showToast(activity,"祝贺，注册成功，可以全功能使用本软件了!");
				Intent intent=new Intent();
				intent.putExtra("RegisterOk","Yes") ;
				// The caller sees result code 300 with RegisterOk set to Yes as a successful
				// registration.
				activity.setResult(300,intent);
				activity.finish();
			} else {
				AppUtils.showAlert(activity,
					"验证码无效","您输入的是无效的验证码，请重新输入。如果您是在电脑上获取的验证码，请确认您输入的机器码是正确的。输入错误的机器码，会得到错误的验证码.");
			}
		} else { // 服务器故障
			AppUtils.showAlert(activity,
				"提示","服务器错误。请等数小时或一两天再试。");
		}
	}
}
