/*
 * Shows the words of the current list in pages of pageSize rows, and lets the user page, search,
 * hide meanings or words, filter by mark value, set marks and start practice activities on a run
 * of words. Positions in AppState.recentWords are the common index: visibleIndices holds the
 * positions that pass the mark filter, getWordId turns a position into a word id, and that id
 * indexes both wordItems and AppState.progressCounts. Paging goes through showPage, which stores
 * currentPage and refreshes the adapter and labels; the seek bar's listener also calls showPage.
 * Batch actions copy the chosen word ids into AppState.reviewCounts before starting another
 * activity, and onDestroy stores the first word of the open page and writes the mark values to a
 * file.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

public class ActivityListWords extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener
{
	// 标记值0到5对应的颜色
	static final int markColors[] = {   R.color.black,
		   			 		            R.color.green,
										R.color.brown,
										R.color.blue,
								        R.color.purple,
								        R.color.red };

	static int pageSize = 6;  // 每页显示6个单词
	
	ArrayList<WordItem> wordItems;        // 空间来自AppState.settings.allEntries
	WordListAdapter adapter;
	TextView returnButton;
	TextView functionsButton;

	TextView prevButton;
	TextView nextButton;
	TextView searchButton;

	TextView hintText;
	TextView pageNoText;
	private SeekBar pageSeekBar;
	ListView wordListView; // 单词列表控件
	Handler handler;

	int currentPage;
	int pageCount;
	GestureDetector gestureDetector;
	
	int selectedPos; 	// 记住哪一行按了下去，用于浮现菜单
	PopMenu wordMenu;
	ListView wordMenuList;
	PopMenu markMenu;
	ListView markList;

	PopMenu functionsMenu;
	ListView functionsList;
	/**
	 * True while meaning recall is on; while this or wordHidden is set, the functions menu offers
	 * only the single stop item.
	 */
	boolean meaningHidden;
	boolean wordHidden;

	ArrayList functionNames = new ArrayList();
	/**
	 * One flag per recentWords position, set in onCreate; false hides that row's meaning (or word,
	 * in wordFlags) in the adapter.
	 */
	ArrayList<Boolean> meaningFlags = new ArrayList();
	ArrayList<Boolean> wordFlags = new ArrayList();
	/**
	 * Holds positions in recentWords, not word ids; page p shows entries p*pageSize up to
	 * p*pageSize+pageSize-1.
	 */
	ArrayList visibleIndices = new ArrayList(); // 根据单词标记值筛选出的应该展示的单词

	/**
	 * Maps a recentWords position to the word id stored in its IntRecord; callers use that id to
	 * index wordItems and AppState.progressCounts.
	 */
	public static int getWordId(int wordIndex) 
	{
		IntRecord intRecord = (IntRecord) AppState.recentWords.get(wordIndex);
		return intRecord.value;
	}

	SafeMediaPlayer player = new SafeMediaPlayer();
	Timer timer = new Timer();
	int highlightTick;
	/**
	 * Row within the current page to highlight after a search; -1 means no row.
	 */
	int highlightIndex = -1;

	// 按标记值筛选单词
    ///////////////////////////////////////////////////////////////////////////////////////
	int minMark = 0;
	int maxMark = 5;
	/**
	 * Keeps the recentWords positions whose word's mark lies in [minMark, maxMark], bounds
	 * included; for example, with range 3-5 a word marked 4 stays and one marked 2 goes. The
	 * bounds are stored even when nothing matches, so the hint label shows the requested range.
	 */
	private int filterByMark(int minMark, int maxMark)
	{
		int count = 0;
		this.minMark = minMark;
		this.maxMark = maxMark;
		ArrayList flags1 = new ArrayList();
		int i;
		int wordId;
		for(i = 0; i < AppState.recentWords.size(); ++ i)
		{
			wordId = getWordId(i);
			if (AppState.progressCounts[wordId] >= minMark && AppState.progressCounts[wordId] <= maxMark)
				flags1.add(i);
		}

		// An empty result leaves the previous visibleIndices in place and returns 0, so the caller
		// can ask again without an empty list.
		if (flags1.size() > 0)
		{
			visibleIndices.clear();
			visibleIndices = flags1;
			count = visibleIndices.size();
		}
		return count;
	}
	///////////////////////////////////////////////////////////////////////////////////////

	private void restoreDefaultWord() 
	{
		// The key depends on both the book and listStyle. Values of listStyle with no key here
		// always open on page 0.
		String defaultWord = "";
		if      (AppState.listStyle == 0)
			defaultWord = AppUtils.getPrefString(this, AppState.bookId + "-ListWordsNewDefaultWord", "");
		else if (AppState.listStyle == 1)
			defaultWord = AppUtils.getPrefString(this, AppState.bookId + "-ListWordsKnewBeforeDefaultWord", "");
		else if (AppState.listStyle == 2)		
			defaultWord = AppUtils.getPrefString(this, AppState.bookId + "-ListWordsLearningDefaultWord", "");
		else if (AppState.listStyle == 3)			
			defaultWord = AppUtils.getPrefString(this, AppState.bookId + "-ListWordsFinishedDefaultWord", "");
		else if (AppState.listStyle == 6)			
			defaultWord = AppUtils.getPrefString(this, AppState.bookId + "-ListWordsTodayNewDefaultWord", "");
		else if (AppState.listStyle == 9)			
			defaultWord = AppUtils.getPrefString(this, AppState.bookId + "-ListWordsWholeBookDefaultWord", "");
		if (! defaultWord.equals(""))
		{
			for(int i = 0; i < visibleIndices.size(); ++ i)
				if (defaultWord.equals(wordItems.get(getWordId((Integer) visibleIndices.get(i))).word))
				{
					// The page holding the match is its index divided by pageSize; a match at
					// index 14 with 6 rows per page opens page 2.
					showPage(i / pageSize);
					return;
				}
		}
		showPage(0);
	}
	
	/**
	 * Opens the registration screen with the given message; request code 300 has no case in
	 * onActivityResult.
	 */
	private void openRegister(String funcName)
	{
		Intent intent = new Intent();
		intent.putExtra("RegisterHint", funcName);
		intent.setClass(this, ActivityRegister.class);		
		startActivityForResult(intent, 300);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lesson type 0 lists words with one layout; any other type uses the sentence layout, and
		// showPage labels the items as sentences.
		if (AppState.lessonType == 0){
		setContentView(R.layout.i_listwords);
		}
		else{
			setContentView(R.layout.sentencelist);
		}
		if (AppState.currentPos >= 1280)
			pageSize = 6;
		meaningHidden = false;
		wordHidden = false;
		
		// Any TestMode extra marks the list as a test's wrong words; listStyle -1 falls to the
		// default label in showPage and matches no default-word key.
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			testMode = false;
		else if (extras.getString("TestMode") == null)
			testMode = false;
		else {
			testMode = true;
			// The wrong-word list of a test has no list of its own: it is labelled 做错的 and
			// keeps no default word.
			AppState.listStyle = -1;
		}
		
		functionsButton = (TextView) findViewById(R.id.btFunctions);
		functionsButton.setOnClickListener(this);

		returnButton = (TextView) findViewById(R.id.txtBtReturn);
		returnButton.setOnClickListener(this);
		
		prevButton = (TextView) findViewById(R.id.txtBtPrev);
		prevButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.txtBtNext);
		nextButton.setOnClickListener(this);
		searchButton = (TextView) findViewById(R.id.txtBtSearch);
		searchButton.setOnClickListener(this);
		hintText = (TextView) findViewById(R.id.txtHint);
		pageNoText = (TextView) findViewById(R.id.txtPageNo);
		
		gestureDetector = new GestureDetector(this, this);

		wordItems = AppState.settings.allEntries;
		wordListView = (ListView) findViewById(R.id.lvWords);
		wordListView.setOnTouchListener(this);	
		
		pageSeekBar = (SeekBar) findViewById(R.id.skPage);
		pageSeekBar.setOnSeekBarChangeListener(this);
		
		adapter = new WordListAdapter(this, this);
		wordListView.setAdapter(adapter);

		// The flag lists and visibleIndices are indexed by position in recentWords. At first every
		// word is shown with its meaning visible.
		for(int i = 0; i < AppState.recentWords.size(); ++ i)
		{
			meaningFlags.add(true);
			wordFlags.add(true);
			visibleIndices.add(i);			
		}
		
		// The checked array, one entry per dictionary entry, is allocated only for this kind of
		// book.
		if (AppState.isZjBook())
		{
			checked = new boolean[wordItems.size()];
			for(int i = 0; i < wordItems.size(); ++ i)
				checked[i] = false;
		}
		
		currentPage = 0;
		// Rounds up: 13 visible words give 13/6 = 2 full pages plus 1 leftover, so 3 pages and a
		// seek bar maximum of 2.
		pageCount = visibleIndices.size() / pageSize;
		if (visibleIndices.size() % pageSize > 0)
			pageCount ++;
		pageSeekBar.setMax(pageCount - 1);
		
		restoreDefaultWord();		
		handler = new ListWordsHandler(this);
		RegCodeChecker regCodeChecker = new RegCodeChecker(this);		
		regCodeChecker.start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		player.stop();
		player.release();
		player = null;
		
		// Saves the first word of the open page, so restoreDefaultWord can reopen the page holding
		// it next time.
		String defaultWord = wordItems.get(getWordId((Integer) visibleIndices.get(currentPage * pageSize))).word;
		if      (AppState.listStyle == 0)
			AppUtils.putPrefString(this, AppState.bookId + "-ListWordsNewDefaultWord", defaultWord);
		else if (AppState.listStyle == 1)
			AppUtils.putPrefString(this, AppState.bookId + "-ListWordsKnewBeforeDefaultWord", defaultWord);
		else if (AppState.listStyle == 2)		
			AppUtils.putPrefString(this, AppState.bookId + "-ListWordsLearningDefaultWord", defaultWord);
		else if (AppState.listStyle == 3)			
			AppUtils.putPrefString(this, AppState.bookId + "-ListWordsFinishedDefaultWord", defaultWord);
		else if (AppState.listStyle == 6)			
			AppUtils.putPrefString(this, AppState.bookId + "-ListWordsTodayNewDefaultWord", defaultWord);
		else if (AppState.listStyle == 9)			
			AppUtils.putPrefString(this, AppState.bookId + "-ListWordsWholeBookDefaultWord", defaultWord);
		
		// The directory is created before the mark values are written, since the tag file path is
		// expected to lie inside it.
		if (!AppUtils.isDirectory(AppState.historyDir, false))
			AppUtils.makeDir(AppState.historyDir);
		WordBook.writeIntFile(AppState.tagFilePath, AppState.progressCounts); // 记住单词标记值
	}

	final void openWordDetail(String searchingWord)
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityWordDetail.class);
		intent.putExtra("SearchingWord", searchingWord);
		startActivity(intent);
	}

	/**
	 * The adapter reads currentPage, so it is set before notifyDataSetChanged.
	 */
	private void showPage(int pageNo) 
	{
		currentPage = pageNo;
		adapter.notifyDataSetChanged();
		
		String str1;
		if (AppState.lessonType == 0)
			str1 = "单词";
		else
			str1 = "句子";
		switch (AppState.listStyle) {
		case 0:
			str1 = "还没学的" + str1;
			break;
		case 1:
			str1 = "本来就会的" + str1;
			break;
		case 2:
			str1 = "正在学习的" + str1;
			break;
		case 3:
			str1 = "学后牢记的" + str1;
			break;
		case 9:			
			str1 = "全书列表";
			break;
		case 6:			
			str1 = "今日新学的" + str1;
			break;
		default:
			str1 = "做错的";
		}
		// Appends the mark range and the visible count: listStyle 2 with marks 0-5 and 30 words
		// reads 正在学习的单词[0,5]30.
		str1 = str1 + "[" + minMark + "," + maxMark + "]";
		str1 = str1 + visibleIndices.size();
		hintText.setText(str1);
		pageNoText.setText(String.valueOf(currentPage + 1) + "/" + String.valueOf(pageCount) + "页");
		pageSeekBar.setProgress(currentPage);
	}

	boolean testMode;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Only touches on the word list reach the gesture detector; returning false otherwise
		// leaves normal taps and scrolling to the list.
		if (v.getId() == R.id.lvWords) 
		{
			if (gestureDetector.onTouchEvent(event))
				return true;
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		if (e1 == null || e2 == null)
			return false;
		// A fling counts when the finger moves more than 70 pixels sideways at over 60 pixels per
		// second; leftward goes to the next page, rightward to the previous.
		if (e1.getX() - e2.getX() > 70 && Math.abs(velocityX) > 60) { // 向左划
			if (currentPage < pageCount - 1) 
			{
				currentPage = currentPage + 1;
				if (currentPage >= pageCount)
					currentPage = pageCount - 1;
				// Moving the seek bar fires onProgressChanged, which calls showPage to refresh the
				// list and labels.
				pageSeekBar.setProgress(currentPage);
			}
			return true;
		} else if (e2.getX() - e1.getX() > 70 && Math.abs(velocityX) > 60) { // 向右划
			if (currentPage > 0) { // 当前页不是第一页
				currentPage = currentPage - 1;
				if (currentPage <= 0)
					currentPage = 0;
				pageSeekBar.setProgress(currentPage);
			}

			return true;
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		return false;
	}

	/**
	 * Turns a row on the current page into a recentWords position; page 2, row 3 reads entry 15,
	 * and a row past the end of the list gives -1.
	 */
	public final int getVisibleWordIndex(int posInPage) 
	{
		int i = currentPage * pageSize + posInPage;
		if (i >= visibleIndices.size())
			return -1;
		else
			return (Integer) visibleIndices.get(i);
	}


	boolean[] checked;
	/**
	 * Count of words in a pending batch save; -1 means the next save result is a single word from
	 * the word menu.
	 */
	int pendingSaveCount = -1;
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.txtBtReturn:
		case R.id.btReturn:
			finish();
			break;

		case R.id.btFunctions: // 功能按钮
			functionNames.clear();
			// While recall is on, the menu holds one item, and onItemClick treats any choice as
			// stopping recall.
			if (!meaningHidden && !wordHidden) 
			{
				functionNames.add("自动浏览");
				functionNames.add("选择练习");
				functionNames.add("拼写练习");
				functionNames.add("例句填空");
				functionNames.add("词义回想");
				functionNames.add("单词回想");
				functionNames.add("单词筛选");
				functionNames.add("批量摘录");
			} 
			else
				functionNames.add("停止回想");
			
			functionsMenu = new PopMenu(this, functionNames);
			functionsList = functionsMenu.attachItemListener(this);
			functionsMenu.show(v);
			break;

		case R.id.txtBtPrev: // 上页按钮
			if (currentPage > 0)
				showPage(currentPage - 1);
			break;
		case R.id.txtBtNext: // 下页按钮
			if (currentPage < pageCount - 1)
				showPage(currentPage + 1);
			break;

		case R.id.txtBtSearch: // 搜索单词按钮
		{
			// Both bounds are -10000, the same pair used for the other free-text prompts in this
			// class.
			String str = AppUtils.promptInt(this, "查找单词", "请输入要查找的单词", "",
					-10000, -10000);
			if (str != null && !str.equals("")) 
			{				
				boolean found = false;
				for (int i = 0; i < visibleIndices.size(); ++i)
					if (str.equals(wordItems.get(getWordId((Integer) visibleIndices
							.get(i))).word)) 
					{
						found = true;
						showPage(i / pageSize);
						// The row within the page; the adapter uses highlightIndex, and the timer
						// task started below uses highlightTick.
						highlightIndex = i % pageSize;
						adapter.notifyDataSetChanged();
						highlightTick = 0;
						timer = new Timer();
						// Starts the task 50 ms later and repeats it every 100 ms; a new Timer is
						// made on each search.
						timer.schedule(new WordTimerTask(this), 50, 100); 
						break;
					}
				if (!found) 
				{
					if (minMark == 0 && maxMark == 5)
						AppUtils.showAlert(this, "提示", "当前单词列表中找不到单词" + str);
					else
						AppUtils.showAlert(this, "提示",
								"当前单词列表中找不到单词" + str + ",建议改变单词标记值的筛选范围再找");
				}
			}
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		ListView fatherList = (ListView) parent;
		if (fatherList == functionsList) 
		{
			functionsMenu.dismiss();
			// Word recall is cleared before meaning recall, and either case returns, so the chosen
			// position is not used as a menu item.
			if (wordHidden) 
			{
				wordHidden = false;
				for (int i = 0; i < wordFlags.size(); ++i)
					wordFlags.set(i, true);
				adapter.notifyDataSetChanged();
				return;
			} 
			else if (meaningHidden) 
			{
				meaningHidden = false;
				for (int i = 0; i < meaningFlags.size(); ++i)
					meaningFlags.set(i, true);
				adapter.notifyDataSetChanged();
				return;
			}
			
			// The three practice items (0-3) and batch save (7) act on a run of words starting at
			// the top of the current page.
			if (position < 4 || position == 7) 
			{
				int visibleWordsCount = visibleIndices.size()	- currentPage * pageSize;				
				// The last count used defaults to 21 and is capped by the words left: 20 visible
				// words on page 2 leave 20 - 12 = 8.
				int opNum = AppUtils.getPrefInt(this, "ListWordsDefaultOpNum", 21);
				if (opNum > visibleWordsCount)
					opNum = visibleWordsCount;
				
				String str = AppUtils.promptInt(this, "提示", "请输入从当前页起要操作的单词数(1-" + visibleWordsCount + "):", Integer.toString(opNum), 1, visibleWordsCount);
				if (str == null || str.equals(""))
					return;
				
				int number = Integer.parseInt(str);
				// Holds the word ids of the chosen words, not counts; the activities started below
				// and the batch save in onActivityResult read it.
				AppState.reviewCounts = new int[ number ];
				for(int i = 0; i < number; ++ i)
				{
					int visibleWordIndex = currentPage * pageSize + i;
					AppState.reviewCounts[i] = getWordId((Integer) visibleIndices.get(visibleWordIndex));
				}
				// Only a count below the maximum is saved as the next default.
				if (number != visibleWordsCount)
					AppUtils.putPrefInt(this, "ListWordsDefaultOpNum", number);
			}
			
			switch (position) 
			{
			case 0: // 自动浏览
			{
				int regCode = AppState.studySession.flag;
				// Unless the session flag equals the value tested here, the scan below looks for a
				// selected word id above both dayCount/2 and 300, and finding one opens the
				// registration screen instead of browsing.
				if (regCode != 3468578)
				{
					int i;
					for (i = 0; i < AppState.reviewCounts.length
							&& (AppState.reviewCounts[i] <= AppState.dayCount / 2 || AppState.reviewCounts[i] <= 300); ++ i)
					{
					}
					if (i < AppState.reviewCounts.length)
					{
						openRegister("本软件多数功能都能免注册永久使用，但是自动浏览功能需注册后，才能浏览到后半本书的单词。\n" +
							         "现在您要浏览的单词有后半本书中的，因此需注册后才能使用。\n" +
							         "输入较少的要浏览单词数，就能体验自动浏览功能。");
						return;
					}
				}
				Intent intent = new Intent();
				intent.setClass(this, ActivityBrowse.class);				
				startActivityForResult(intent, 260);
			}
			break;
			case 1: // 选择练习
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setIcon(R.drawable.wabdc_android);
				dialog.setTitle("请选择题目形式");
				String[] items = { "根据单词选词义", "根据词义选单词", "取消" };
				dialog.setItems(items, new ModeChoiceListener(this));
				dialog.show();
			}
			break;
			case 2: // 拼写练习
				{
				Intent intent = new Intent();
				intent.setClass(this, ActivitySpell.class);
				startActivityForResult(intent, 130);
			}
			break;
			case 3:// 例句填空
			{
				Intent intent = new Intent();
				intent.setClass(this, ActivityClozeSpell.class);
				startActivityForResult(intent, 240);								
			}
			break;

			case 4: // 词义回想
				meaningHidden = true;
				for (int i = 0; i < meaningFlags.size(); ++i)
					meaningFlags.set(i, false);
				adapter.notifyDataSetChanged();
				break;
			case 5: // 单词回想
				wordHidden = true;
				for (int i = 0; i < wordFlags.size(); ++i)
					wordFlags.set(i, false);
				adapter.notifyDataSetChanged();
				break;

			// 注册功能
			case 6: // 单词筛选
			{
				if (AppState.studySession.flag != 3468578)
				{
					int markedCount = 0;
					// Counts marked words among ids below dayCount; over 200 of them leads to the
					// registration screen unless the session flag matches.
					for(int i = 0; i < AppState.dayCount; ++ i)
						if (AppState.progressCounts[i] > 0)
							markedCount ++;
					if (markedCount > 200)
					{
						openRegister("本软件多数功能都能免注册永久使用，但是单词筛选功能需注册才能永久使用。现在您已经达到本书单词标记数目的上限，需注册后才能使用筛选功能。");
						return;
					}
				}
				while (true) 
				{
					String str = AppUtils.promptInt(this, "提示", "请输入要筛选出的单词的标记值范围(例：3-5)："
							, "", -10000, -10000);
					if (str == null || str.equals(""))
						return;
					
					// Accepts one value such as 3, read as 3-3, or two values such as 3-5; a
					// reversed range like 5-3, or three parts, brings a toast and a new prompt.
					String[] ranges = str.split("-");
					int miniMark;
					int maxiMark;
					if (ranges.length == 1)
					{
						if (AppUtils.isNumeric(ranges[0]))
						{
							miniMark = Integer.parseInt(ranges[0]);
							maxiMark = Integer.parseInt(ranges[0]);
						}
						else
						{
							AppUtils.showToast(this, "输入格式不对，请重新输入");
							continue;
						}
					}
					else if (ranges.length == 2)
					{
						if (AppUtils.isNumeric(ranges[0]) && AppUtils.isNumeric(ranges[1]))
						{
							miniMark = Integer.parseInt(ranges[0]);
							maxiMark = Integer.parseInt(ranges[1]);
						}
						else
						{
							AppUtils.showToast(this, "输入格式不对，请重新输入");
							continue;
						}
					}
					else
					{
						AppUtils.showToast(this, "输入格式不对，请重新输入");
						continue;
					}
					if (miniMark > maxiMark)
					{
						AppUtils.showToast(this, "输入格式不对，请重新输入");
						continue;
					}
					
					if (miniMark < 0 || maxiMark < 0 || miniMark > 5 || maxiMark > 5)
					{
						AppUtils.showToast(this, "标记值不能小于0,不能大于5");
						continue;
					}
					
					// An empty result keeps the earlier filter, and the loop asks again; an empty
					// or cancelled prompt leaves the loop with nothing changed.
					if (filterByMark(miniMark, maxiMark) == 0)
					{
						AppUtils.showToast(this, "您指定的范围内没有单词，请重新指定范围");
						continue;
					}
					
					// The page count is recomputed for the filtered list before showing its first
					// page.
					currentPage = 0;
					pageCount = visibleIndices.size() / pageSize;
					if (visibleIndices.size() % pageSize > 0)
						pageCount ++;
					pageSeekBar.setMax(pageCount - 1);
					showPage(0);
					break;
				}
			}
			break;
			case 7: // 批量摘录
			{
				// Set before the save screen opens, so onActivityResult knows to copy every id in
				// reviewCounts.
				pendingSaveCount = AppState.reviewCounts.length;
				Intent intent = new Intent(this, ActivitySaveToUserbook.class);
				// The count, prefixed with two asterisks, is passed where a single save passes the
				// word itself.
				intent.putExtra("Word", "**" + pendingSaveCount);
				startActivityForResult(intent, 170);
			}
			break;
			default:
				break;
			}
		} 
		else if (fatherList == wordMenuList) 
		{
			wordMenu.dismiss();
			switch (position) 
			{
			case 0: // 查看详解
				openWordDetail(wordItems.get(getWordId(selectedPos)).word);
				break;
											
			case 1: // 摘录
				{				
				String searchingWord = wordItems.get(getWordId(selectedPos)).word;
				Intent intent = new Intent(this, ActivitySaveToUserbook.class);
				intent.putExtra("Word", searchingWord);
				startActivityForResult(intent, 170);
			}
			break;
   	    	case 2: // 易混淆单词
			{
				String oriWord = wordItems.get(getWordId(selectedPos)).word;
				ArrayList similarWords = DictionaryManager.fuzzyMatch(oriWord);
				if (similarWords == null) 
				{
					AppUtils.showToast(this, "词典错误，无法查");
					break;
				}
				if (similarWords.size() == 0) 
				{
					AppUtils.showToast(this, "该单词无易混淆的单词");
					break;
				}
				Intent intent = new Intent();
				intent.setClass(this, ActivitySimilarWords.class);
				intent.putExtra("SimilarWords", similarWords);
				intent.putExtra("OriWord", oriWord);
				startActivity(intent);
			}
			break;
			
			}
		} 
		else if (fatherList == markList) 
		{
			markMenu.dismiss();
			
			int wordId = getWordId(selectedPos);
			// The tapped row in the mark menu becomes the mark value, 0 to 5, matching the
			// markColors entries.
			AppState.progressCounts[wordId] = position;
							
			adapter.notifyDataSetChanged();
									
			// The hint shows until the user answers no once; that answer stores 0 and turns it
			// off.
			if (AppUtils.getPrefInt(this, "WordMarkHint", 1) == 1)
			{
				if (!AppUtils.runImport(this, "提示", "您可以自由给单词设定标记值,\n在单词列表中就可以根据单词标记值筛选单词。\n下次设置单词标记值还要提醒您这一点吗？", "是", "否"))
					AppUtils.putPrefInt(this, "WordMarkHint", 0);
			}
		} 
		else
			AppUtils.showToast(this, "bad position" + position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 130, 240 and 260 are the spell, cloze and browse screens started above; the list is
		// redrawn since they may change word state.
		switch (requestCode) {
		case 130:
		case 240:
		case 250:
		case 260:
			adapter.notifyDataSetChanged();
			break;

		case 170:
			if (intent != null) {
				String bookPath = intent.getStringExtra("UserBook");
				if (bookPath != null) {
					ArrayList items = new ArrayList();
					// pendingSaveCount is -1 for a single-word save from the word menu.
					if (pendingSaveCount == -1) {
						// A single save takes the word from selectedPos, the row chosen before the
						// word menu opened.
						String word = wordItems.get(getWordId(selectedPos)).word;
						String pron = wordItems.get(getWordId(selectedPos)).phonetic;
						String mean = wordItems.get(getWordId(selectedPos)).meaning;
						items.add(new WordItem(word, mean, pron));
					} 
					else
					{
						// reviewCounts already holds word ids, so they index wordItems directly
						// without getWordId.
						for (int j = 0; j < pendingSaveCount; ++j) 
						{
							int i = AppState.reviewCounts[j];
							String word = wordItems.get(i).word;
							String pron = wordItems.get(i).phonetic;
							String mean = wordItems.get(i).meaning;
							items.add(new WordItem(word, mean, pron));
						}
						pendingSaveCount = -1;
					}
					AppUtils.saveWordBook(this, bookPath, items, true);
				}
			}
			// A cancelled batch save must not leave its count for the next single save.
			pendingSaveCount = -1;
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Called for user drags and for setProgress from paging code, so every page change ends in
		// showPage.
		showPage(progress);
	}
}
