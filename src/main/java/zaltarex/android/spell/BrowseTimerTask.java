package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

final class BrowseTimerTask extends TimerTask {

	final ActivityBrowse browseActivity;
	int tickCount = 0;
	
	BrowseTimerTask (ActivityBrowse browse) {
		browseActivity = browse;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		// Cycles 1 to 9 then 0: from 9, ++ gives 10 and 10 % 10 gives 0.
		tickCount = ++tickCount % 10;
		message.what = tickCount;
		// Runs on the Timer thread and hands the tick to tickHandler as message.what.
		browseActivity.tickHandler.sendMessage(message);						
	}

}
