/*
 * Handles messages from both game timers and ignores them once bDestroy is set. A what of 100
 * steps the pairing animation; at step 5 it hides the matched pair and, when no pairs remain,
 * stops the timers and ends the game. Any other what counts one clock tick.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MatchGameHandler extends Handler {
	ActivityMatchGame activity;
	MatchGameHandler(ActivityMatchGame activity1) {
		activity=activity1;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(!activity.bDestroy) {
			if(msg.what==100) {
				// Each step message bumps iMatchStepID, and only reaching exactly 5 acts, so
				// earlier steps leave the pair on screen.
				activity.iMatchStepID++;
				if(activity.iMatchStepID==5) { // 剔除配好对的两个方块
					activity.matchTimer.cancel();
					activity.cellTexts[activity.nSelID]
						.setVisibility(View.INVISIBLE);
					// Cells[nSelID].offset gives the index of the partner cell, so both texts of
					// the pair are hidden.
					int j=activity.Cells[activity.nSelID].offset;
					activity.cellTexts[j].setVisibility(View.INVISIBLE);
					activity.nRemainCount--;
					activity.nSelID=-1;
					if(activity.nRemainCount==0) { // 配完了
						activity.matchTimer.cancel();
						activity.clockTimer.cancel();
						// 判断是不是打破记录
						int t=activity.nClock+activity.nClick;
						String alertMessage="再玩一次吗？";
						// With no stored record the default 10000000 is returned, so any t below
						// it becomes the record. Example: nClock 40 plus nClick 12 gives t=52.
						int recd=AppUtils.getPrefInt(activity,"MatchGameTime",10000000);
						if(t<recd) { // 用时少于原记录
							AppUtils.putPrefInt(activity,"MatchGameTime",t);
							alertMessage="恭喜您打破了自己的记录！新纪录总用时："+t+"秒"
								+"(点击一次折算1秒)"
								+"\n再玩一次吗？";
						}
						boolean flag=
							AppUtils.runImport(activity,"提示",
								alertMessage,
								"是","否");
						if(flag)
							activity.newGame();
						else activity.finish();
					}
				}
			} else { // msg.what==200
				activity.clockTicks++;
				// Integer division turns ticks into whole seconds, e.g. 25 ticks at tickPeriod 200
				// gives 25*200/1000 = 5.
				activity.nClock=activity.clockTicks*activity.tickPeriod/1000;
				activity.updateInfo();
			}
		}
	}
}
