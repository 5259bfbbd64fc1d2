/*
 * Screen that downloads three sets of sound files (word, meaning and sentence), one set at a time.
 * onCreate shows a connecting spinner and starts a RegisterThread. fetchSoundFiles initialises the
 * three OssDownloader instances with the shared remoteDir, remoteFileName and host, shows a second
 * spinner and starts a SoundLoadThread. Each download button starts a DownloadTask thread that
 * reports to the shared progressHandler. The three downloading flags keep only one task running,
 * and onDestroy cancels whichever one is active.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 
 * 声音下载界面
 *
 */
public class ActivityDownloadSnd extends Activity implements View.OnClickListener{
	Button wordDownloadButton;
	Button meanDownloadButton;
	Button sentenceDownloadButton;
	
	TextView wordTotalText;
	TextView wordProgressText;
	TextView wordFileText;
	TextView meanTotalText;
	TextView meanProgressText;
	TextView meanFileText;
	TextView sentenceTotalText;
	TextView sentenceProgressText;
	TextView sentenceFileText;
	TextView returnText;
	
	/**
	 * Read by fetchSoundFiles and passed unchanged to all three loaders, so all of them get the
	 * same directory and file name.
	 */
	String remoteDir;
	String remoteFileName;

	ProgressDialog infoDialog;
	
	ProgressDialog connectDialog;
	
	int totalTasks;
	
	int pendingTasks;
	
	int finishedTasks;
	
	ArrayList wordFiles;
	ArrayList meanFiles;
	ArrayList sentenceFiles;
	
	/**
	 * At most one of the three downloading flags is true, because onClick refuses to start a set
	 * while either of the other flags is set.
	 */
	boolean meanDownloading;
	boolean sentenceDownloading;
	
	/**
	 * There is one downloader per sound set, so cancel calls target only that set. Each is created
	 * here but only gets its context, directory and host when fetchSoundFiles runs.
	 */
	OssDownloader wordLoader=new OssDownloader();
	OssDownloader meanLoader=new OssDownloader();
	OssDownloader sentenceLoader=new OssDownloader();
	
	Handler fileListHandler=new SndFileListHandler(this);
	Handler infoHandler=new SndConnectHandler(this);
	
	/**
	 * A single handler is shared by all three download tasks. The type each task carries is the
	 * per-set value that differs between them.
	 */
	Handler progressHandler=new DownloadHandler(this);
	
	boolean wordDownloading=false;
	
	/**
	 * Reads remoteDir and remoteFileName at call time, so they must already hold the values the
	 * loaders need. The spinner cannot be dismissed with Back.
	 */
	final void fetchSoundFiles(){
		this.wordLoader.init(this.getApplicationContext(),this.remoteDir, this.remoteFileName, this.ossHost);
		this.meanLoader.init(this.getApplicationContext(),this.remoteDir, this.remoteFileName, this.ossHost);
		this.sentenceLoader.init(this.getApplicationContext(),this.remoteDir, this.remoteFileName, this.ossHost);
		this.infoDialog = new ProgressDialog(ActivityDownloadSnd.this);  
		this.infoDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		this.infoDialog.setTitle("请稍等...");  
		this.infoDialog.setMessage ("正在获取语音文件信息......"); 
		this.infoDialog.setIndeterminate(false);//设置进度条是否为不明确  
		this.infoDialog.setCancelable(false);//设置进度条是否可以按返回键取消  
		this.infoDialog.show();
        new SoundLoadThread(this).start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btDownloadWordSnd:
				// All three buttons follow the same pattern. If another set is downloading, an
				// alert is shown. Otherwise the click toggles: starting sets the flag, disables
				// the button and spawns a thread; the other branch clears the flag, cancels the
				// loader and resets the label.
				if(this.meanDownloading||this.sentenceDownloading){
					AppUtils.showAlert(ActivityDownloadSnd.this, "提示", "已经有一个下载任务正在进行，请等其结束后再开始本下载任务");
				}else{
					if(!this.wordDownloading){
						this.wordDownloading=true;
						this.wordDownloadButton.setEnabled(false);
						// Type 100 marks word downloads. Meaning uses 200 and sentence uses 300,
						// all on the same handler with an empty prefix.
						startDownloadThread(this.wordLoader,"wabdc9wordsnd","",this.progressHandler,100,"DownloadWordSnd");
					}else{
						this.wordDownloading=false;
						this.wordLoader.cancel();
						this.wordDownloadButton.setText("下载");
					}
				}
				break;
			case R.id.btDownloadMeanSnd:
				if(this.wordDownloading||this.sentenceDownloading){
					AppUtils.showAlert(ActivityDownloadSnd.this, "提示", "已经有一个下载任务正在进行，请等其结束后再开始本下载任务");
				}else{
					if(!this.meanDownloading){
						this.meanDownloading=true;
						this.meanDownloadButton.setEnabled(false);
						startDownloadThread(this.meanLoader,"wabdc9meansnd","",this.progressHandler,200,"DownloadMeanSnd");
					}else{
						this.meanDownloading=false;
						this.meanLoader.cancel();
						this.meanDownloadButton.setText("下载");
					}
				}
				break;
			case R.id.btDownloadSentenceSnd:
				if(this.wordDownloading||this.meanDownloading){
					AppUtils.showAlert(ActivityDownloadSnd.this, "提示", "已经有一个下载任务正在进行，请等其结束后再开始本下载任务");
				}else{
					if(!this.sentenceDownloading){
						this.sentenceDownloading=true;
						this.sentenceDownloadButton.setEnabled(false);
						startDownloadThread(this.sentenceLoader,"wabdc9sentencesnd","",this.progressHandler,300,"DownloadWordSnd");
					}else{
						this.sentenceDownloading=false;
						this.sentenceLoader.cancel();
						this.sentenceDownloadButton.setText("下载");
					}	
				}
				break;
			case R.id.txtBtReturn:
				// Confirmation is asked only while some download is active. The screen finishes
				// only if runImport returns true.
				if(this.meanDownloading||this.wordDownloading||this.sentenceDownloading){
					if(AppUtils.runImport(ActivityDownloadSnd.this, "提示", "真的要停止声音下载吗？" , "是", "否")){
						this.finish();
					}
				}else{
				   this.finish();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.i_downloadsnd);
		
		this.wordDownloadButton=(Button)this.findViewById(R.id.btDownloadWordSnd);
		this.wordDownloadButton.setOnClickListener(this);
		this.meanDownloadButton=(Button)this.findViewById(R.id.btDownloadMeanSnd);
		this.meanDownloadButton.setOnClickListener(this);
		this.sentenceDownloadButton=(Button)this.findViewById(R.id.btDownloadSentenceSnd);
		this.sentenceDownloadButton.setOnClickListener(this);
		this.wordTotalText=(TextView)this.findViewById(R.id.txtWordSndTotal);
		this.wordProgressText=(TextView)this.findViewById(R.id.txtWordSndProgress);
		this.wordFileText=(TextView)this.findViewById(R.id.txtWordSndFile);
		this.meanTotalText=(TextView)this.findViewById(R.id.txtMeanSndTotal);
		this.meanProgressText=(TextView)this.findViewById(R.id.txtMeanSndProgress);
		this.meanFileText=(TextView)this.findViewById(R.id.txtMeanSndFile);
		this.sentenceTotalText=(TextView)this.findViewById(R.id.txtSentenceSndTotal);
		this.sentenceProgressText=(TextView)this.findViewById(R.id.txtSentenceSndProgress);
		this.sentenceFileText=(TextView)this.findViewById(R.id.txtSentenceSndFile);
		this.returnText=(TextView)this.findViewById(R.id.txtBtReturn);
		this.returnText.setOnClickListener(this);
		this.connectDialog = new ProgressDialog(ActivityDownloadSnd.this);  
		this.connectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		this.connectDialog.setTitle("请稍等...");  
		this.connectDialog.setMessage ("正在连接语音服务器......"); 
		this.connectDialog.setIndeterminate(false);//设置进度条是否为不明确  
		this.connectDialog.setCancelable(false);//设置进度条是否可以按返回键取消  
		// Registration runs off the UI thread while connectDialog stays up. The dialog cannot be
		// cancelled with Back.
		this.connectDialog.show();
		(new RegisterThread(this)).start();	
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// For each set still flagged, the flag is cleared and cancel is called on its loader, so
		// no flag stays true for a destroyed screen.
		if(this.meanDownloading){
			this.meanDownloading=false;
			this.meanLoader.cancel();
		}
		if(this.wordDownloading){
			this.wordDownloading=false;
			this.wordLoader.cancel();
		}
		if(this.sentenceDownloading){
			this.sentenceDownloading=false;
			this.sentenceLoader.cancel();
		}
	}
	
	/**
	 * Field initialisers run before any method of the instance, so this host is already set when
	 * fetchSoundFiles passes it to the loaders.
	 */
	private String ossHost="oss-cn-beijing.aliyuncs.com";
	
	/**
	 * Packs the arguments into a DownloadTask with a fixed 1000 ms interval and runs it on a new
	 * thread named tname. The type becomes the task's what value, for example 200 for the meaning
	 * set.
	 */
	private static final void startDownloadThread(OssDownloader downLoaded,String bucketName,String path,Handler hn,int type,String tname){
		DownloadTask dt = new DownloadTask();
		dt.downloader=downLoaded;
		dt.bucketName=bucketName;
		dt.prefix=path;
		dt.handler=hn;
		dt.what=type;
		dt.intervalMs=1000;
		(new Thread(dt,tname)).start();
	}
}
