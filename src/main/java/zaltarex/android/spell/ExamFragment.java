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
 * Menu of seven exam actions. The host sets the counts with setCounts, and refreshLabels shows
 * them. Row i uses icon i, label i and count i, so all these arrays must keep the same seven-entry
 * order.
 */
public final class ExamFragment extends Fragment implements AdapterView.OnItemClickListener {
	 
		private int examMode; 
		 
	    public ExamListener listener;
	 
	    ImageTextAdapter adapter;
	    int[] iconResIds = {R.drawable.img_wholebook, R.drawable.img_learning, 
	    	R.drawable.img_todaynew, R.drawable.img_todayreview, R.drawable.img_learning, 
	    	R.drawable.img_todaynew, R.drawable.img_todayreview};
	    ArrayList icons;
	    ArrayList labels = null;
	    
	    public int allCount; 
	    public int cognizingNewCount; 
	    public int cognizingLearningCount; 
	    public int cognizingReviewCount; 
	    public int spellingNewCount; 
	    public int spellingLearningCount; 
	    public int spellingReviewCount; 
	    
	    /**
	     * wordLabels and sentenceLabels are indexed by row in refreshLabels, so each must keep
	     * seven entries in the same order as iconResIds.
	     */
	    String[] wordLabels = {"全书单词", 
	    		"[认知部分]正在学的单词", "[认知部分]今日新学单词", "[认知部分]今日该复习单词", 
	    		"[拼写部分]正在学的单词", "[拼写部分]今日新学单词", "[拼写部分]今日该复习单词"};
	    String[] sentenceLabels = {"全书句子", 
	    		"[认知部分]正在学的句子", "[认知部分]今日新学句子", "[认知部分]今日该复习句子", 
	    		"[拼写部分]正在学的句子", "[拼写部分]今日新学句子", "[拼写部分]今日该复习句子"};
	    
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
	            // The host Activity must implement ExamListener. Otherwise attaching fails with a
	            // ClassCastException naming the activity.
	            listener = (ExamListener) activity;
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
				// The row count is fixed here from AppState.lessonType: 0 picks the word labels,
				// any other value the sentence labels. refreshLabels rewrites only the text later.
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
	        View v = inflater.inflate(R.layout.fragment_exam, null); 
	               
	        // Setting up the adapter
	        adapter = new ImageTextAdapter();
	        ListView listView = (ListView)v.findViewById(R.id.lvActions);
	        adapter.init(getActivity(), listView, R.layout.item_imgtxt_list, icons, labels, -1);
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
	    	// Rows 0 to 6 map to action codes 8 to 14. Any other position sends 0.
	    	switch (position) {
	    	case 0: actionType = 8; break;
	    	case 1: actionType = 9; break;
	    	case 2: actionType = 10; break;
	    	case 3: actionType = 11; break;
	    	case 4: actionType = 12; break;
	    	case 5: actionType = 13; break;
	    	case 6: actionType = 14; break;
	    	}
	    	// examMode is whatever the last setCounts call passed, and 0 before any call.
	    	listener.select(examMode, actionType);
	    }
	    
	    /** 
	     * Update the label display
	     */
	    final void refreshLabels () {
	    	// The order is learning, new, review. It must match the label order, not the field
	    	// declaration order.
	    	int[] labelNums = {allCount, cognizingLearningCount, cognizingNewCount, cognizingReviewCount, 
	    						spellingLearningCount, spellingNewCount, spellingReviewCount};
	    	// Call this only after onCreateView. Before that, adapter is null and the notify call
	    	// throws.
	    	int labelCount = labels.size();
	    	String[] inLabels = AppState.lessonType==0 ? wordLabels : sentenceLabels;
			String unit = AppState.lessonType==0 ? "词" : "句";
			for (int i=0; i<labelCount; i++) {
				// For example, with allCount 120 and lessonType 0, row 0 becomes "全书单词(120词)".
				labels.set(i, inLabels[i] + "(" + labelNums[i] + unit+ ")");
				adapter.adapter.notifyDataSetChanged();
			}	    	
	    }
	    
	    /**
	     * Only stores the values. The display changes only when refreshLabels runs afterwards.
	     */
	    final void setCounts (int mode, int allN, int cogLearningN, int cogNewN, int cogReviewN, int spLearningN, int spNewN, int spReviewN) {
	    	allCount = allN;
	    	spellingLearningCount = spLearningN;
	    	spellingNewCount = spNewN;
	    	spellingReviewCount = spReviewN;
	    	cognizingLearningCount = cogLearningN;
	    	cognizingNewCount = cogNewN;
	    	cognizingReviewCount = cogReviewN;
	    	examMode = mode;
	    }
	    
	    @Override
	    public void onPause() {
	        super.onPause(); 
	    }
}
