/*
 * Splash-screen state machine on the UI thread, driven by what codes: 2 starts the version check,
 * 3 offers an update, 0 goes on to the book data check, 1 validates the license after file setup,
 * and 4 enters the main activity. Case 1 reads the license from the book file and branches three
 * ways: if the read fails, an error dialog closes the app; if the flag is unregistered, the
 * first-run request runs or is skipped; if the flag is registered, the device code and the
 * bad-code preferences are checked before the main screen opens.
 */
package zaltarex.android.spell;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SplashStateHandler extends Handler {
	final ActivitySplash activity;
	
	SplashStateHandler(ActivitySplash activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message data) {
		switch (data.what) {
		case 1:
			AlertDialog.Builder builder;		
		    String cmpESS;
		    Message message;
		    CharSequence title, message_;
		    AppUtils.writeLog("440");
		    AppState.studySession = LicenseUtil.readLicense(AppUtils.getStoragePathAlias()+"/"+AppState.appDataDir+"/"+AppState.bookName);
		    AppUtils.writeLog("450");
		    // A null result means the license in the book file could not be read; the dialog's
		    // only button finishes the activity.
		    if (AppState.studySession==null) {
		    	builder = new AlertDialog.Builder(activity);
		    	builder.setTitle("系统错误");
		        builder.setMessage("注册文件丢失，软件无法运行。请重新拷贝 "+AppState.appDataDir+" 文件夹到SD卡。");
		        builder.setPositiveButton("确定", new FinishOnClickListener(activity));
		        builder.create();
		        builder.show();
		    }
		    else {
		    	if (AppState.studySession.flag!=3468578) {
			    	AppUtils.writeLog("460");
		    		// FirstRunNoticed is stored once a first-run request gets a response, so later
		    		// starts post what 0 to splashHandler with no dialog and no network call.
		    		if (AppUtils.getPrefBool(activity, "FirstRunNoticed", false)) {
		    			message = new Message();
		    			message.what = 0;
		    			activity.splashHandler.sendMessage(message);
				    	AppUtils.writeLog("470");
		    		}
		    		else {
		    	    	AppUtils.writeLog("480");
		    			activity.dlgCheck = new ProgressDialog(activity);
		    			activity.dlgCheck.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    			title = "正在准备运行...";
		    			message_ = "请稍等...";
		    			activity.dlgCheck.setTitle(title);
		    			activity.dlgCheck.setMessage(message_);
		    			activity.dlgCheck.setIndeterminate(false);
		    			activity.dlgCheck.setCancelable(false);
		    			activity.dlgCheck.show();
		    			AppUtils.writeLog("490");
		    			FirstRunThread firstRunThread = new FirstRunThread(activity);
		    			firstRunThread.start();
		    		}
		    	}
		    	else {
	    	    	AppUtils.writeLog("550");
	    			cmpESS = LicenseUtil.buildDeviceCode(activity);
			    	AppUtils.writeLog("560");
	    			// A device code that differs from the stored middleKey sets the flag to -1 and
	    			// opens registration before this activity finishes.
	    			if (!(cmpESS.equals(AppState.studySession.middleKey))) {
		    	    	AppUtils.writeLog("570");
	    				AppState.reviewFlag = true;
	    				AppState.studySession.flag = -1;
	    			    activity.openRegister("手机配置改变，需要重新注册。注册后请重新启动软件。");
	    			    activity.finish();
	    			}
	    			else {
	    		    	if ((AppUtils.getPrefBool(activity, "IllegalRegCode", false))||(AppUtils.getPrefBool(activity, "RegCodeTooMuch", false))){
			    	    	AppUtils.writeLog("580");
	    					AppState.studySession.flag = -1;
	    					activity.openRegister("注册码非法，或注册码已经用于不止一台设备，无法继续使用。需要重新注册。");
			    	    	AppUtils.writeLog("590");
	    					activity.finish();
	    				}
	    				else {
	    			    	AppUtils.writeLog("600");
	    					activity.EnterMainActivity();
	    			    	AppUtils.writeLog("610");
	    				}
	    			}
		    	}
		    }
			break;
		case 2:
			// bClicked makes the version check run only once, even if message 2 arrives again.
			if (!activity.bClicked) {
				activity.bClicked = true;
		    	AppUtils.writeLog("20");
				activity.checkVersion();
			}
			break;
		case 3:
			activity.dlgCheck.dismiss();
			Bundle bundle = data.getData();			
			String newVersion = bundle.getString("VersionName");
			// Accepting opens the download screen and finishes this one; declining continues to
			// the book data check, as when no newer version exists.
			boolean result = AppUtils.runImport(activity, "新版本提示", "最新版本 "+newVersion+" 已经发布，要更新到最新版本吗？", "确定", "取消");
		    if (result) {
				Intent intent = new Intent();
				intent.setClass(activity, ActivityDownloadApp.class);
				activity.startActivity(intent);
				activity.finish();
			}
			else {
				activity.checkBookData();
			}
			break;
		case 0:
			activity.dlgCheck.dismiss();
	    	AppUtils.writeLog("160");
			activity.checkBookData();
			break;								
		case 4:
			activity.EnterMainActivity();
		}
	}
}
