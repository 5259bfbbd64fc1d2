package zaltarex.android.spell;

import android.os.Message;

final class LoadDataThread extends Thread
{
	ActivityMain activity;
	int mode; // mode=0时载入mall记录，否则载入sall记录
	int pageIndex;
	LoadDataThread(ActivityMain activity1,int m,int pI) {
		activity=activity1;
		mode=m;
		pageIndex=pI;
	}
	public final void run() {
		int count=-1;
		Message msg=new Message();
		try {
			if(mode==0)
				AppState.historyPath=AppUtils.getDataPath()+"/"+AppState.recordName+".his/mall";
			else AppState.historyPath=AppUtils.getDataPath()+"/"+AppState.recordName+".his/sall";
			AppState.tagPath=AppUtils.getDataPath()+"/"+AppState.recordName+".his/tag";
			if(!AppUtils.pathExists(AppState.historyDir,false))
				AppUtils.makeDirs(AppState.historyDir);
			if(!AppUtils.pathExists(AppState.historyPath,true))
				HistoryFile.create(AppState.historyPath,AppState.totalWords);
			if(!AppUtils.pathExists(AppState.tagPath,true))
				TagFile.create(AppState.tagPath,AppState.totalWords);
			if((AppState.wordTags=TagFile.load(AppState.tagPath,AppState.totalWords))==null)
				AppUtils.showToast(activity,"单词标记文件打不开");
			else if((AppState.recentWords=HistoryFile.load(AppState.historyPath,pageIndex,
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
