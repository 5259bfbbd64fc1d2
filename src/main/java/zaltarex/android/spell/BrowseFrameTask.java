/*
 * Runs as a timer task for ActivityBrowse. Each run cancels the activity's timer, then sends
 * scrollHandler a message whose what counts 1 through 9 and wraps to 0.
 */
package zaltarex.android.spell;

import android.os.Message;

import java.util.TimerTask;

/**
 * 取消采样定时器，并发送循环的帧序号(0~9)
 */
final class BrowseFrameTask extends TimerTask{
	final ActivityBrowse activity;
	int frameIndex=0;
	
	BrowseFrameTask(ActivityBrowse browse){ activity=browse; }

	@Override
	public final void run() {
		activity.timer.cancel();
		Message msg = new Message();
		frameIndex=(frameIndex+1) % 10;
		msg.what = frameIndex;
		activity.scrollHandler.sendMessage(msg);
	}
}
