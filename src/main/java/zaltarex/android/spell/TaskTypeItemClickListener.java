/*
 * Handles a pick in the task-type list: the position maps through itemTypes to a task type, which
 * is returned with result code 110 before the activity finishes. Types 0 and 3 first ask for a
 * word count, capped by newWordsLeft or biTodayPlan.twoCount, and save it as the next default. The
 * other listed types send -1 as the count, and any unlisted type does nothing.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TaskTypeItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityTodayTask activity;
	final int defaultWordNum;

	TaskTypeItemClickListener(ActivityTodayTask activity, int wordNum) {
		this.activity = activity;
		defaultWordNum = wordNum;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.taskType = activity.itemTypes.get(position);
	    Intent intent;
	    String wordNumStr;
	    int maxLessonNum;
	    switch (activity.taskType) {
	    case 0: case 3:
	    	if (activity.taskType==0) maxLessonNum = activity.newWordsLeft;
		    else maxLessonNum = activity.biTodayPlan.twoCount;
	    	wordNumStr = AppUtils.promptInt(activity, "提示", "请输入要学习的单词数目(1-"+maxLessonNum+")：", Integer.toString(defaultWordNum), 1, maxLessonNum);
	    	// A null or empty answer leaves the screen open with no result set.
	    	if (!(wordNumStr==null)) if (!(wordNumStr.equals(""))) {
	    		activity.taskWordCount = Integer.parseInt(wordNumStr);
	    		AppUtils.putPrefInt(activity, "DefaultTaskWordNum", activity.taskWordCount);
			    intent = new Intent();
			    intent.putExtra("TaskType", activity.taskType);
				intent.putExtra("TaskWordNum", activity.taskWordCount);
			    activity.setResult(110, intent); 
			    activity.finish();
	    	}
	    	break;
        case 1: case 2: case 4: case 5: case 7: case 9:
    	    intent = new Intent();
    	    intent.putExtra("TaskType", activity.taskType);
    		intent.putExtra("TaskWordNum", -1);
    		activity.setResult(110, intent); 
    		activity.finish();
    	    break;
	    }
	}
}
