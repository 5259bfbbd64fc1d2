/*
 * Requests a verify code using the typed code and the generated code and keeps the reply's first
 * line in pendingText, which stays null when the fetch fails. It then posts what 100 so
 * RegisterResultHandler reads pendingText on its own thread.
 */
package zaltarex.android.spell;

import android.os.Message;
import android.util.Log;

final class VerifyCodeFetchThread extends Thread {
	ActivityRegister activity;
	VerifyCodeFetchThread(ActivityRegister activity1) {
		activity=activity1;
	}
	@Override
	public final void run() {
		String url="http://www.vocabapp.example/websoft_bk_getverifycode.aspx?para="
			+activity.inputCode
			+"."+	activity.genRegisterCode
			+".810";
		Log.i("rrrr","verify code request sent");

		activity.pendingText=AppUtils.fetchUrl(url,3000);
		if(activity.pendingText!=null)
			activity.pendingText=AppUtils.firstLine(activity.pendingText);
		Message msg=new Message();
		msg.what=100;
		activity.handler.sendMessage(msg);
	}
}
