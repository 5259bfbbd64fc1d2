/*
 * Supplies the rows for ActivityListWords. getView inflates a word or sentence layout based on
 * lessonType and caches its child views in a WordViewHolder through the view tag, so recycled rows
 * skip inflation. Each screen position maps to a page-local index through getVisibleWordIndex,
 * then to a book index through getWordId. A result of -1 marks a spare row that is blanked. Word
 * visibility, meaning visibility, highlight and mark color all come from the activity's state on
 * every call.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 扩展 BaseAdapter，用于对显示单元格进行定制显示特定内容
 */
final class WordListAdapter extends BaseAdapter
{
    final ActivityListWords activity;
	GestureTouchListener dl = new GestureTouchListener(this); 
	private LayoutInflater mInflater;
	
	public WordListAdapter(ActivityListWords param, Context context) 
	{
	 activity=param;
	 mInflater=LayoutInflater.from(context);
	}


	/**
	 * Always returns the full page size, so rows past the last word are blanked in getView.
	 */
	public final int getCount() { return ActivityListWords.pageSize; }
	public final Object getItem(int position) { return null;}
	public final long getItemId(int position) {return 0;}

	/**
	 * No row is selectable by the list itself; input reaches rows through the touch listener and
	 * the per-view click listeners set in getView.
	 */
	public final boolean isEnabled(int position) {
		return false;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View  userListFrame=null;
		WordViewHolder holder = null; 
		if( null == convertView )
		{
			holder = new WordViewHolder(activity);			
								
			//按书本类型选择布局
		   if (AppState.lessonType==0) {
			   userListFrame = mInflater.inflate(R.layout.item_wordlist, null);
		   }else{
			   // The sentence layout leaves pronText null, so every use of pronText below is
			   // guarded by lessonType 0.
			   userListFrame = mInflater.inflate(R.layout.rowsentence, null);
		   }
				   
		  //绑定控件
		  holder.wordText = (TextView)userListFrame.findViewById(R.id.lvtvWord);
		  if (AppState.lessonType==0){
			  holder.pronText = (TextView)userListFrame.findViewById(R.id.lvtvPron);
		  }
		  holder.btWordFunctions = (TextView)userListFrame.findViewById(R.id.txtBtWordFunctions);
		  holder.meanText = (TextView)userListFrame.findViewById(R.id.lvtvMean);
		  holder.lyWordPron = (LinearLayout)userListFrame.findViewById(R.id.lyWordPron);
		  holder.markText = (TextView)userListFrame.findViewById(R.id.lvtvMark);
		  userListFrame.setTag(holder);
		}else{
			userListFrame = convertView;
			holder = (WordViewHolder) userListFrame.getTag();
		}

	  //词表字号
		holder.meanText.setTag(String.valueOf(position));
		holder.wordText.setTag(String.valueOf(position));
		holder.markText.setTag(String.valueOf(position));
		holder.wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		if (AppState.lessonType==0)
			holder.pronText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		holder.meanText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		holder.btWordFunctions.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.markText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				
		//词表格式
		if (AppState.lessonType==0){
			holder.pronText.setTag(String.valueOf(position));
		}
		holder.btWordFunctions.setTag(String.valueOf(position));
		holder.wordText.setTextColor(Color.BLACK);
		//高亮当前行
		if (activity.highlightIndex==position){
			holder.wordText.setBackgroundColor(Color.YELLOW);
		}else{
			holder.wordText.setBackgroundColor(Color.WHITE);
		}

		if (AppState.lessonType==0){
			holder.pronText.setTextColor(Color.rgb(119, 136, 153));
		}
		holder.meanText.setTextColor(Color.rgb(119, 136, 153));

        if(activity.getVisibleWordIndex(position)!=-1){
        	//屏幕行号转为页内单词索引(getVisibleWordIndex)，再转为整个词书中的下标(getWordId)
        	int wordId=ActivityListWords.getWordId(activity.getVisibleWordIndex(position));
        	String wordItemValue=activity.wordItems.get(wordId).word;
            String wordItemPron=activity.wordItems.get(wordId).phonetic;

			// For example, a 12-character word with a 30-character phonetic totals 42, so the word
			// and phonetic stack vertically.
			if ((wordItemValue.length()+wordItemPron.length())>40) {
				holder.lyWordPron.setOrientation(LinearLayout.VERTICAL);
			} else {
				holder.lyWordPron.setOrientation(LinearLayout.HORIZONTAL);
			}

			//按单词等级设置相应颜色
			holder.wordText.setTextColor(activity.getResources().getColor(ActivityListWords.markColors[AppState.progressCounts[wordId]]));

			//单词是否可见
			if (activity.wordFlags.get(activity.getVisibleWordIndex(position))) {
				holder.wordText.setText(wordItemValue);

				if (AppState.lessonType==0){
				   // A phonetic of "[]" is shown as blank.
				   if ( wordItemPron.equals("[]") ) {
					   holder.pronText.setText("");
				   }else{
				      holder.pronText.setText(wordItemPron);
				   }
				}
			} else {
				holder.wordText.setText(" ");
				if (AppState.lessonType==0){
				   holder.pronText.setText(" ");
				}
			}

			//解释是否可见
			if (activity.meaningFlags.get(activity.getVisibleWordIndex(position))){
				holder.meanText.setText(activity.wordItems.get(ActivityListWords.getWordId(activity.getVisibleWordIndex(position))).meaning);
			} else{
				//不显示中文注释
				holder.meanText.setText(" ");
			}

			holder.btWordFunctions.setText(R.string.btFunctions);
			holder.markText.setText(String.valueOf(AppState.progressCounts[wordId]));
			holder.markText.setTextColor(activity.getResources().getColor(ActivityListWords.markColors[AppState.progressCounts[wordId]]));

        }else{
            //清空列表中多余的行
            holder.wordText.setText("");
            holder.meanText.setText("");
            holder.markText.setText("");
            holder.btWordFunctions.setText("");
			if (AppState.lessonType==0){
              holder.pronText.setText("");
			}
        }
		if (AppState.lessonType==0){
			Typeface typePron; 
			// The font is loaded from assets on every call for word lessons.
			typePron = Typeface.createFromAsset(activity.getAssets(), "font/l_10646.ttf");
			holder.pronText.setTypeface(typePron);
		}
	
		//加入对点击和手势的监听行为
		userListFrame.setOnTouchListener(dl);
        holder.lyWordPron.setOnClickListener(new WordClickListener(this));
        holder.meanText.setOnClickListener(new WordTagClickListener(this));
		holder.markText.setOnClickListener(new MarkMenuClickListener(this));
		holder.btWordFunctions.setOnClickListener(new ListMenuClickListener(this));		 

	return userListFrame;
  }//end getView
}//end WordListAdapter
