/*
 * Builds today's list of study tasks and hands the chosen task to TaskTypeItemClickListener.
 * onCreate fills itemTexts for display and itemTypes with task codes at matching indexes. It then
 * binds itemTexts to the ListView through an ArrayAdapter. When the record path check fails, only
 * new words (type 0) is offered. Otherwise, counts from ReviewScheduler2.stats for today decide
 * which of types 1, 0, 9, 5 and 3 are added, in that order, with type 4 as the fallback.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActivityTodayTask extends Activity implements DialogInterface.OnClickListener {
	ListView listTasks;
	TextView txtHint;
	Button btCancel;
	BookInfo biTodayPlan;
	int taskType, taskWordCount, newWordsLeft;
	List<String> itemTexts = new ArrayList<String>();
	/**
	 * Kept index-aligned with itemTexts; every add to one list is paired with an add to the other.
	 */
	ArrayList<Integer> itemTypes = new ArrayList<Integer>();
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.todaytask);
		
		listTasks = (ListView)findViewById(R.id.lvTask);
		txtHint = (TextView)findViewById(R.id.txtHint);
		
		btCancel = (Button)findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ActivityTodayTask.this.finish();
			}});
		// Uses 21 when the preference has never been stored.
		int defaultStudyCount=AppUtils.getPrefInt(this,"DefaultTaskWordNum",21);
				
		// 以下分情况来组组装itemTexts和itemTypes(任务类型编号)
		// 如果词书文件夹不存在，只有学习新单词一项
		if (AppUtils.isDirectory(AppState.recordFilePath,true)==false){
		    newWordsLeft=AppState.dayCount;
			itemTexts.add("学习新单词");
		    itemTypes.add(0);
		}else{
        // 获取要学的新词和要复习的词
			int presentDay;
			// Today's day number, which ReviewScheduler2.stats uses to compute the counts for
			// today.
			presentDay=AppUtils.daysSince1899();
			biTodayPlan=ReviewScheduler2.stats(AppState.recordFilePath, presentDay);
			
			// The hint text is set only when windowCount is 0. A chainCount of 0 means nothing is
			// due; otherwise today's review is already done.
			if (biTodayPlan.windowCount > 0){
				String sFormat;	
				sFormat = "复习遗忘临界点或易忘的单词（共 % 个）";
				// The "%" is replaced by the count, so a windowCount of 12 gives "（共 12 个）".
				sFormat = sFormat.replace("%", String.valueOf(biTodayPlan.windowCount));
				itemTexts.add(sFormat);
				itemTypes.add(1);			
			} else if (biTodayPlan.chainCount ==0) {
				txtHint.setText("今天没有需要复习的单词");
			} else {
				txtHint.setText("今天要复习的单词已经复习过了");
			}

			if (biTodayPlan.zeroCount > 0){
				 newWordsLeft=biTodayPlan.zeroCount;
				 itemTexts.add("学新单词");
				 itemTypes.add(0);
			}
			
			if (biTodayPlan.chainCount>0){
				String sFormat;
				sFormat = "回顾今天复习过但还不熟的单词（共 % 个）";
				sFormat = sFormat.replace("%", String.valueOf(biTodayPlan.chainCount));
				itemTexts.add(sFormat);
				itemTypes.add(9);	
			}
			
			if (biTodayPlan.matchCount>0){
				// Words learned today minus hitCount. For example, matchCount 30 and hitCount 8
				// give an entry for 22 words; no entry is added when hitCount reaches matchCount.
				int newLearnTime=biTodayPlan.matchCount - biTodayPlan.hitCount;
				if (newLearnTime>0)  {
					String sFormat;
					sFormat="回顾今天新学的单词共%个,不含今日掌握和永久掌握的";
					sFormat=sFormat.replace("%", String.valueOf(newLearnTime));
					itemTexts.add(sFormat);
					itemTypes.add(5);
				}
			}
			
			if (biTodayPlan.twoCount>0){
				 itemTexts.add("随机回顾所有正在学的单词");
	             itemTypes.add(3);
				} 
			
			// Reached only when none of the branches above added a task, so the list is never
			// empty here.
			if (itemTexts.size()==0){
				itemTexts.add("已无新的和今日要复习的单词，随机挑单词学习");
				itemTypes.add(4);			
				}		
		} //end if
		
		// 设置该 Adapter 
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(this,  
	            android.R.layout.simple_list_item_1, itemTexts);  
		
		//绑定Adapter到ListView  
	    listTasks.setAdapter(adapter);  
	    listTasks.setOnItemClickListener(new TaskTypeItemClickListener(this,defaultStudyCount));
	}

	/**
	 * Required by DialogInterface.OnClickListener; the body does nothing.
	 */
	public void onClick(DialogInterface pDlg, int pWhich) {
	}
}
