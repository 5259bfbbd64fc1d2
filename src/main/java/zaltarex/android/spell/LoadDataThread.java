/*
 * Sets the record and tag file paths for the current book in shared AppState and creates the
 * history directory and any missing file. It then loads the tag counts and selects the recent
 * words of listType. The outcome goes to the activity's loadHandler as msg.arg1.
 */
package zaltarex.android.spell;

import android.os.Message;

final class LoadDataThread extends Thread
{
	ActivityMain activity;
	int mode; // mode=0时载入mall记录，否则载入sall记录
	int listType;
	LoadDataThread(ActivityMain activity1,int m,int listType) {
		activity=activity1;
		mode=m;
		this.listType=listType;
	}
	public final void run() {
		// count stays -1 if either file fails to open, so loadHandler gets -1 for an open failure,
		// the word count on success, and 0 only when an exception was thrown.
		int count=-1;
		Message msg=new Message();
		try {
			if(mode==0)
				AppState.recordFilePath=AppUtils.getUserDataPath()+"/"+AppState.bookId+".his/mall";
			else AppState.recordFilePath=AppUtils.getUserDataPath()+"/"+AppState.bookId+".his/sall";
			AppState.tagFilePath=AppUtils.getUserDataPath()+"/"+AppState.bookId+".his/tag";
			if(!AppUtils.isDirectory(AppState.historyDir,false))
				AppUtils.makeDir(AppState.historyDir);
			if(!AppUtils.isDirectory(AppState.recordFilePath,true))
				ReviewScheduler2.create(AppState.recordFilePath,AppState.dayCount);
			if(!AppUtils.isDirectory(AppState.tagFilePath,true))
				WordBook.createZeroedIntFile(AppState.tagFilePath,AppState.dayCount);
			// The tag file is read first; if it fails, the record file is never read and
			// recentWords keeps whatever value it held before.
			if((AppState.progressCounts=WordBook.readIntFile(AppState.tagFilePath,AppState.dayCount))==null)
				AppUtils.showToast(activity,"单词标记文件打不开");
			else if((AppState.recentWords=ReviewScheduler2.select(AppState.recordFilePath,listType,
					AppUtils.daysSince1899()))==null)
				AppUtils.showToast(activity,"学习记录文件打不开");
			else count=AppState.recentWords.size();
			msg.arg1=count;
			activity.loadHandler.sendMessage(msg);
		} catch(Exception e) { // 如果发生错误
			msg.arg1=0;
			activity.loadHandler.sendMessage(msg);      
		}
	}
}
