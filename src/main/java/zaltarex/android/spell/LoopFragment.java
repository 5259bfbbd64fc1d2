package zaltarex.android.spell;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Menu of eight study actions. Row 0 starts the loop and the last row has no count, so only rows 1
 * to 6 show numbers.
 */
public final class LoopFragment extends Fragment implements AdapterView.OnItemClickListener {
	 
		private int loopMode; 
		
	    public LoopListener listener;
	 
	    ImageTextAdapter adapter;
	    /**
	     * There are eight icons, one per label, in the same order as wordLabels and
	     * sentenceLabels.
	     */
	    int[] iconResIds = {R.drawable.img_loop, R.drawable.img_wholebook, R.drawable.img_notlearned, 
	    	R.drawable.img_learning, R.drawable.img_learnedok, R.drawable.img_alreadyknow, R.drawable.img_todaynew, R.drawable.img_deleterecord};
	    ArrayList icons;
	    ArrayList labels = null;
	    
	    String[] wordLabels = {"开始循环认知学习", "全书单词列表", "还没学的单词", "正在学的单词", "学后牢记的单词", "本来就会的单词", "今日新学的单词", "删除学习记录"};
	    String[] sentenceLabels = {"开始循环认知学习", "全书句子列表", "还没学的句子", "正在学的句子", "学后牢记的句子", "本来就会的句子", "今日新学的句子", "删除学习记录"};
	    
	    public int allCount; 
	    public int todayNewCount; 
	    public int notLearnedCount; 
	    public int learningCount; 
	    public int learnedCount; 
	    public int alreadyKnownCount; 
	    
	    /**
	     * Called when the fragment is attached to its Activity
	     */
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	 
	        // Getting a handle to the Activity, which needs to
	        // implement as we will call its callback method
	        // when something here is selected
	        try {
	            // The host Activity must implement LoopListener. Otherwise attaching fails with a
	            // ClassCastException naming the activity.
	            listener = (LoopListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
	        }
	    }
	 
	    /**
	     * Called by the system when this Fragment is created. Populates the 
	     * List of icons and labels
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	 
	        // Populating the List of icons and labels
	 
	        if (labels==null) {
				labels = new ArrayList();
				if (AppState.lessonType==0) {
					for (int i=0; i<wordLabels.length; i++)
						labels.add(wordLabels[i]);
				} else {
					for (int i=0; i<sentenceLabels.length; i++)
						labels.add(sentenceLabels[i]);
				}
	    	}
	    	
	    	if (icons==null) {
				icons = new ArrayList();
				for (int i=0; i<iconResIds.length; i++)
					icons.add(Integer.valueOf(iconResIds[i]));
	    	}
	 
	        super.onCreate(savedInstanceState);
	    }
	 	    
	    /**
	     * Called by the system to create the view associated with this Fragment.
	     * The adapter is set up here with our own list of icons and labels.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View v = inflater.inflate(R.layout.fragment_loop, null); 
	               
	        // Setting up the adapter
	        adapter = new ImageTextAdapter();
	        ListView listView = (ListView)v.findViewById(R.id.lvActions);
	        // loopMode is read only when the view is created. setCounts must run before this for
	        // the row colour to follow the mode: 0 gives blue, anything else purple.
	        if (loopMode==0) 
	        	adapter.init(getActivity(), listView, R.layout.item_imgtxt_list_blue, icons, labels, -1);
	        else 
	        	adapter.init(getActivity(), listView, R.layout.item_imgtxt_list_purple, icons, labels, -1);
	        adapter.setItemClickListener(this);
	        		
	        refreshLabels();
	        
	        return v;
	    }
	    
	    /**
	     * Passes the selected action to the hosting Activity
	     */
	    @Override
	    public void onItemClick(AdapterView parent, View v, int position, long id) {
	        
	    	// action codes expected by the hosting Activity
	    	int actionType = 0;
	    	// Row 0 has no case, so it sends action 0. Rows 1 to 7 send their own position.
	    	switch (position) {
	    	case 1: actionType = 1; break;
	    	case 2: actionType = 2; break;
	    	case 3: actionType = 3; break;
	    	case 4: actionType = 4; break;
	    	case 5: actionType = 5; break;
	    	case 6: actionType = 6; break;
	    	case 7: actionType = 7; break;
	    	}
	    	listener.select(loopMode, actionType);
	    }
	    
	    /** 
	     * Update the label display
	     */
	    final void refreshLabels () {
	    	// Entry 0 is a placeholder because row 0 shows no count. There are seven entries for
	    	// eight rows.
	    	int[] labelNums = {0, allCount, notLearnedCount, learningCount, learnedCount, alreadyKnownCount, todayNewCount};
	    	int labelCount = labels.size();
	    	String[] inLabels = AppState.lessonType==0 ? wordLabels : sentenceLabels;
			String unit = AppState.lessonType==0 ? "词" : "句";
			// Stops before the last row, which keeps its plain text. labelNums has no eighth
			// entry, so including that row would throw.
			for (int i=0; i<labelCount-1; i++) {
				if (i==0) {
					// The first text is used for mode 0 and the second for any other mode.
					String v = loopMode==0 ? "开始循环认知学习" : "开始循环拼写学习";
					labels.set(i, v);
				} else {
					labels.set(i, inLabels[i] + "(" + labelNums[i] + unit+ ")");
				}
				adapter.adapter.notifyDataSetChanged();
			}	    	
	    }
	    
	    /**
	     * Only stores the values and the mode. Counts appear only after refreshLabels, and the
	     * colour only on the next onCreateView.
	     */
	    final void setCounts (int mode, int allN, int notLearnedN, int learningN, int learnedN, int alreadyKnownN, int todayNewN) {
	    	allCount = allN;
	    	notLearnedCount = notLearnedN;
	    	learningCount = learningN;
	    	learnedCount = learnedN;
	    	alreadyKnownCount = alreadyKnownN;
	    	todayNewCount = todayNewN;
	    	loopMode = mode;
	    }
	    
	    @Override
	    public void onPause() {
	        super.onPause(); 
	    }
}
