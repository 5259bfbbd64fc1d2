/*
 * Shows the splash screen, fills the shared AppState book settings and runs the startup steps.
 * onCreate sets the lesson type, data folder and book name, and registers the crash handler. If no
 * storage path is found, it opens SdCardHintActivity and finishes; otherwise it starts
 * SplashDelayThread. The first tap on the background, company or blank text calls checkVersion,
 * which shows a spinner and starts VersionCheckThread. checkBookData shows a bar dialog and starts
 * FileSetupThread, and EnterMainActivity opens the next screen and closes the splash.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivitySplash extends Activity implements View.OnClickListener{
	RelativeLayout lyBackground;
	TextView txtBlank;
	TextView txtCompany;
	
	TextView txtWeb;
	ImageView imgLogo;
	TextView txtVersion;
	TextView txtAuthor;
	
	/**
	 * Each dialog is rebuilt on every call of its method and is not cancelable with the back key,
	 * so it stays up until code dismisses it through this field.
	 */
	ProgressDialog dlgCheck;
	ProgressDialog dlgDownLoadBook;
	/**
	 * Both handlers are built with a reference to this activity when the activity is instantiated,
	 * which is before onCreate runs.
	 */
	Handler splashHandler=new SplashFinishHandler(this);
	Handler updateHandler=new SplashStateHandler(this);
	
	/**
	 * Set on the first qualifying tap and never reset in this class, so repeated taps start at
	 * most one version check.
	 */
	boolean bClicked = false;
	
	/**
	 * The "SndHint" preference defaults to 1, so a fresh install with no stored value goes to
	 * ActivitySndHint rather than ActivityMain. The numbered writeLog calls mark each step.
	 */
	final void EnterMainActivity() {
		//开始主程序
		AppUtils.writeLog("670");
		if (AppUtils.getPrefInt(this, "SndHint", 1) == 1){
			AppUtils.writeLog("680");
			Intent intent = new Intent();
			intent.setClass(ActivitySplash.this,ActivitySndHint.class);
			this.startActivity(intent);
			
			AppUtils.writeLog("690");
		}else{
			AppUtils.writeLog("700");
			Intent intent = new Intent();
			intent.setClass(ActivitySplash.this,ActivityMain.class);
			this.startActivity(intent);
			
			AppUtils.writeLog("710");
		}
		// The splash finishes after either launch, so back from the next screen does not return
		// here.
		ActivitySplash.this.finish();
	}
	

	/**
	 * 打开注册界面
	 * @param Hint  要显示的提示语 
	 */
	final void openRegister(String Hint){
		// Starts ActivityRegister for a result with request code 300 and passes the hint in the
		// "RegisterHint" extra.
		Intent RegisterActivity = new Intent();
		RegisterActivity.putExtra("RegisterHint",Hint);
		RegisterActivity.setClass(ActivitySplash.this,ActivityRegister.class);
		this.startActivityForResult(RegisterActivity,300);
	}//end method
	
	/**
	 * 检查版本升级
	 */

	final void checkVersion() {
		AppUtils.writeLog("30");
		// The dialog is shown before the thread starts, so it is already on screen while
		// VersionCheckThread runs.
		dlgCheck = new ProgressDialog(this);
		dlgCheck.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		dlgCheck.setTitle("请稍等...");//设置标题
		dlgCheck.setMessage("正在检查版本更新......");//设置提示消息
		dlgCheck.setIndeterminate(false);//采用确定的精度条
		dlgCheck.setCancelable(false);//不能用手机的返回键取消
	   
		dlgCheck.show();
		AppUtils.writeLog("40");							
		new VersionCheckThread(this).start();
	}
	

	/**
	 * 复制书本(包括字典)到SD卡
	 */
	final void checkBookData() {
		AppUtils.writeLog("170");
		dlgDownLoadBook = new ProgressDialog(this);
		dlgDownLoadBook.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The later style call wins, so the dialog uses the horizontal bar that setMax below
		// sizes.
		dlgDownLoadBook.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlgDownLoadBook.setTitle("请稍等...");// 设置标题
		AppUtils.writeLog("180");
		String sdPath = AppUtils.getStoragePath(); 
		AppUtils.writeLog("190");
		// The message depends only on the book folder. With the values set in onCreate, the path
		// checked is the storage path plus "/wabdc/bdclib".
		if (AppUtils.isDirectory(sdPath+"/"+AppState.appDataDir+"/"+AppState.bookPath,false)==false){
			dlgDownLoadBook.setMessage("第一次运行，需要拷贝书本到SD卡......");// 设置提示消息
		}else{
			dlgDownLoadBook.setMessage("正在检查SD卡上的书本......");// 设置提示消息
		}
		dlgDownLoadBook.setIndeterminate(false);// 采用确定的精度条
		dlgDownLoadBook.setCancelable(false);//不能用手机的返回键取消
		//单词词书进度条最大量为585，其他为7
	  if (AppState.lessonType == 0)
			dlgDownLoadBook.setMax(585);
		else
			dlgDownLoadBook.setMax(7);
	String bookPath = AppUtils.getStoragePath();
    // This is true only when the data, book, sound, user-data and dictionary folders, the book
    // file and the four dictionary entries all pass. The && chain stops at the first entry that
    // fails.
    boolean DirExists=AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/", false)
		          &&AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/"+AppState.bookPath, false)
		          && AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/sndlib", false)
		          && AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/userdata", false)
		          && AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/dictlib", false)
		          && AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/"+AppState.bookName, true)
		          && AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/dictlib/jdsdictec_android.idx", true)
		          &&AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/dictlib/jdsdictec_android.lib", true)
		          &&AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp_android.idx", true)
		          &&AppUtils.isDirectory(bookPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp_android.lib", true)
		          ;
		
		//文件没全部在SD卡上时才显示进度框
		if (DirExists==false){
			dlgDownLoadBook.show();
		}
		// FileSetupThread starts whether or not the dialog was shown.
		new FileSetupThread(ActivitySplash.this).start();
	}
	

	//
	// 入口方法————————————————————————————————————————————————————————————————————
	//
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These AppState values are set before any view or thread that reads them is created.
		AppState.lessonType = 0;
		AppState.bookPath = "bdclib";
		AppState.appDataDir = "wabdc";
		AppState.bookName = "gwfly5_vwabdcandroid.nfl";
		
		AppState.settings.format=0;
		
		//增加异常处理
		CrashHandler crashHandler = CrashHandler.getInstance();     
		// 注册crashHandler     
		crashHandler.init(this);

		setContentView(R.layout.i_splash);
 
		
		LicenseUtil.enabled=false;
		// Init screen
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		imgLogo.setOnClickListener(this);
		// lessonType was set to 0 a few lines above, so this branch runs on every start.
		if ( AppState.lessonType == 0){
			imgLogo.setImageResource(R.drawable.wabdc_title);
		}
		lyBackground = (RelativeLayout) findViewById(R.id.lyBackground);
		lyBackground.setOnClickListener(this);
		
		txtCompany = (TextView) findViewById(R.id.txtCompany);
		txtCompany.setOnClickListener(this);
		
		txtWeb = (TextView) findViewById(R.id.txtWeb);
		txtWeb.setOnClickListener(this);
		
		txtBlank = (TextView) findViewById(R.id.txtBlank);
		txtBlank.setOnClickListener(this);
		
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtVersion.setText("Version 02.5.1 for Android");
		
		txtAuthor = (TextView) findViewById(R.id.txtAuthor);
		// Hidden until the logo is tapped; see onClick.
		txtAuthor.setVisibility(View.INVISIBLE);

		
		// 获取SD卡目录，不存在则显示提示
		boolean hasStorage=true;

		String sStoragePath=AppUtils.getStoragePath();
		// With no storage path, the hint screen takes over, and the return below skips logging and
		// the delay thread.
		if (sStoragePath==null){
			Intent intent = new Intent();
			intent.setClass(ActivitySplash.this,SdCardHintActivity.class);
			this.startActivity(intent);
			this.finish();
			hasStorage=false;
		}
		
		//如果没SD卡，退出,不继续往下走
		if (hasStorage==false) {
			this.finish();
			return;
		}

		AppUtils.writeLog("####program begin\n");
		AppUtils.writeLog("10");
		
        // Started last, and only when a storage path exists.
        new SplashDelayThread(ActivitySplash.this).start();
 		
	}
	

	//
	// Click事件处理————————————————————————————————————————————————————————————————————
	//
	@Override
	public void onClick(View v) {
		// The background, company and blank views share the version-check branch. The logo reveals
		// the author line, and the web text opens a browser through ACTION_VIEW.
		switch (v.getId()) {
		case R.id.lyBackground:
		case R.id.txtCompany:
		case R.id.txtBlank:
			//只在第一次点击时检查版本
			if (bClicked == false) {
				bClicked = true;
				checkVersion();
			}
			break;	
		case R.id.imgLogo:
			txtAuthor.setVisibility(View.VISIBLE);
			break;	
		case R.id.txtWeb:
			Uri uri = Uri.parse("http://www.company.example/");  
			startActivity(new Intent(Intent.ACTION_VIEW, uri));   
			break;

		default:
			break;
		}// end switch
		
	}//end onClick
    
}
