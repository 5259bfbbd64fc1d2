/*
 * Runs a word-file import off the UI thread by calling the activity's importWordFile with the
 * stored options. It then posts a Message to importHandler whose arg1 is 1 on success, or 0 if any
 * exception escaped.
 */
package zaltarex.android.spell;

import android.os.Message;

final class ActionThread extends Thread {
	ActivityMain activity;
	String importFile;
	String importMode;
	boolean filterRepeat;
	boolean filterNoDef;
	ActionThread(ActivityMain activity,String importFile,String importMode,
			boolean filterRepeat,boolean filterNoDef) {
		this.activity=activity;
		this.importFile=importFile;
		this.importMode=importMode;
		this.filterRepeat=filterRepeat;
		this.filterNoDef=filterNoDef;
	}
	public final void run() {
		Message msg=new Message();
		try {
			activity.importWordFile(importFile,importMode,filterRepeat,filterNoDef);
			msg.arg1=1;
			activity.importHandler.sendMessage(msg);
		} catch(Exception e) {
			msg.arg1=0;
			activity.importHandler.sendMessage(msg);
		}
	}
}
