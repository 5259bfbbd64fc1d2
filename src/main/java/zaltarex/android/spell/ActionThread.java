package zaltarex.android.spell;

import android.os.Message;

final class ActionThread extends Thread {
	ActivityMain activity;
	String bookName;
	String className;
	boolean flagOne;
	boolean flagTwo;
	ActionThread(ActivityMain activity1,String bookName1,String cls1,
			boolean fO,boolean fT) {
		activity=activity1;
		bookName=bookName1;
		className=cls1;
		flagOne=fO;
		flagTwo=fT;
	}
	public final void run() {
		Message msg=new Message();
		try {
			activity.importWordFile(bookName,className,flagOne,flagTwo);
			msg.arg1=1;
			activity.importHandler.sendMessage(msg);
		} catch(Exception e) {
			msg.arg1=0;
			activity.importHandler.sendMessage(msg);
		}
	}
}
