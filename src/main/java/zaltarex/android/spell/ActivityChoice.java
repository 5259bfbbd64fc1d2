/*
 * Runs a five-option multiple-choice drill over the entry indexes held in AppState.reviewCounts,
 * either as repeated practice rounds or as a timed test, and a test can also serve as a vocabulary
 * estimate. onCreate reads the mode extras, calls startRound(0) and then showQuestion. Each OK
 * press first grades the checked option; a second press calls nextQuestion, which moves to the
 * next index. At the end of a round, nextQuestion either shows a score dialog and leaves through
 * onClick(returnText) or, in practice, starts a new round holding only the missed words. The calls
 * share fields such as questionIndex, totalCount, wrongFlags and the right and wrong counters, and
 * AppState.reviewCounts is rewritten in place between rounds. Test mode also starts a repeating
 * Timer running a TimerTickTask, and the activity keeps a ChoiceTimerHandler.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;

/**
 * Acts as the listener for its own clicks, checkbox changes and popup-list picks, so each callback
 * switches on the view id or the list to tell its sources apart.
 */
public class ActivityChoice extends Activity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener
{

    /**
     * Number of options per question; the array sizes in onCreate, its five radio-button ids and
     * the distractor logic in showQuestion all depend on this value, so changing it also requires
     * matching layout ids.
     */
    static int choiceCount = 5;

    Timer autoNextTimer;
    Timer countdownTimer;
    TextView timerText, titleText, returnText, rightNumText, problemText, statusText;
    TextView markText;
    /**
     * Entry index shown on each option button; slot correctIndex holds the asked word, the other
     * slots hold distractors, and -1 marks a slot not yet filled.
     */
    int[] choiceWordIndexes;
    /**
     * Per-question flag for the current round, indexed like AppState.reviewCounts; it is set on a
     * wrong answer and read by startRound to choose the words for the next round.
     */
    boolean[] wrongFlags;
    Button okButton;
    RadioGroup choiceGroup;
    RadioButton[] choiceButtons;
    /**
     * questionIndex walks from 0 to totalCount-1 through AppState.reviewCounts; selectedIndex
     * stays -1 until grading finds a checked option.
     */
    int roundIndex, questionIndex, totalCount, correctIndex, selectedIndex;
    int rightCount, wrongCount;
    Random random;
    WordItem currentWord;
    ImageView rightWrongImage;
    CheckBox soundCheck, showWordCheck;
    PopMenu markPopup, functionPopup;
    ImageButton functionsButton;
    View optionsLayout;
    ArrayList markItems;
    ListView markList, functionList;
    SafeMediaPlayer soundPlayer;
    boolean showMeaning;
    /**
     * True once the current question has been graded; the OK button then advances instead of
     * grading, and the detail and similar-word menu items become available.
     */
    boolean answered;
    boolean testMode;
    boolean evaluating;
    Handler uiHandler;
    /**
     * Countdown progress in ticks of tickInterval milliseconds; with the defaults of 100 ms and 70
     * ticks, a question starts at 7 seconds.
     */
    int tickCount;
    int tickInterval;
    int totalTicks;
	/**
	 * Tick counter for the pause after a correct answer, advanced by ProgressTask.
	 */
	int autoNextTick;
	boolean destroyed;

    public ActivityChoice()
    {
        markItems = new ArrayList();
        answered = false;
        random = new Random();
        currentWord = new WordItem();
        soundPlayer = new SafeMediaPlayer();
        showMeaning = true;
        testMode = false;
        evaluating = false;
        tickInterval = 100;
        totalTicks = 70;
		destroyed = false;
		autoNextTick = 0;
    }

    /**
     * Prepares round param and returns its question count. Round 0 creates a cleared flag array
     * sized to totalCount. Later rounds compact AppState.reviewCounts in place, so its first cnt
     * slots hold the missed words in their old order. For example, with five words and flags at
     * positions 1 and 3, slots 0 and 1 receive the entries from positions 1 and 3, and totalCount
     * becomes 2. Both cases reset the counters and questionIndex to zero.
     */
    private int startRound(int param)
    {
        roundIndex = param;
        wrongCount = 0;
        rightCount = 0;
        questionIndex = 0;
        int cnt = 0;
        if (roundIndex == 0)
        {
            wrongFlags = new boolean[totalCount];
            for (int i = 0; i < totalCount; i++)
            {
                wrongFlags[i] = false;
            }
            cnt = totalCount;
        }
        else
        {
            // keep only the words answered wrongly in the last round
            cnt = 0;
            for (int i = 0; i < totalCount; i++)
            {
                if (wrongFlags[i] == true)
                {
                    // Copying in place works because cnt never exceeds i, so each slot is read
                    // before it can be overwritten.
                    AppState.reviewCounts[cnt] = AppState.reviewCounts[i];
                    cnt++;
                }
            }
            // Only the first cnt flags are cleared, which covers every flag the next round reads,
            // since totalCount shrinks to cnt.
            for (int i = 0; i < cnt; i++)
            {
                wrongFlags[i] = false;
            }
            totalCount = cnt;
        }
        return cnt;
    }

    /**
     * Builds the question at questionIndex. It picks a random slot for the right answer, fills the
     * other slots with distinct distractor entries, and then writes the option texts, the prompt,
     * optional audio and the status lines. It also resets the per-question state that grading
     * relies on.
     */
    private void showQuestion()
    {
        tickCount = 0;
        selectedIndex = -1;
        answered = false;
        int wordIndex;
        ArrayList numbers = new ArrayList();
        int i;
        int j;

        // Random slot from 0 to choiceCount-1 for the correct answer.
        correctIndex = Math.abs(random.nextInt()) % choiceCount;
        for (i = 0; i < choiceCount; i++)
        {
            choiceWordIndexes[i] = -1;
        }

        wordIndex = AppState.reviewCounts[questionIndex];
        currentWord = AppState.settings.allEntries.get(wordIndex);
        if (!evaluating)
        {
            // The mark button shows the word's stored mark value and stays hidden until a wrong
            // answer in practice mode reveals it; evaluations leave it blank.
            markText.setText("" + AppState.progressCounts[wordIndex]);
        }
        else
        {
        	markText.setText("");
        }
        markText.setVisibility(View.INVISIBLE);

        choiceWordIndexes[correctIndex] = wordIndex;
        // Candidate distractors are every entry index below AppState.dayCount except the asked
        // word, so numbers holds dayCount-1 items when the word lies in that range.
        for (i = 0; i < (AppState.dayCount); i++)
        {
            if (i != wordIndex)
            {
                numbers.add(i);
            }
        }

        Collections.shuffle(numbers);

        int wordsFound = 0;

        // prefer distractors from the same category as the correct word
        if (AppState.dayCount > 40)
        {
            int cId = AppState.settings.allEntries.get(wordIndex).posCode();
            // The scan stops choiceCount+1 short of dayCount, so it never reaches the tail
            // positions that the fallback fill below uses, and every distractor stays distinct.
            // With dayCount 50, the scan reads positions 0 to 43 and the fallback uses 45 to 48.
            for (i = 0; i < (AppState.dayCount - (choiceCount + 1)); i++)
            {
                j = (Integer) numbers.get(i);
                if(AppState.settings.allEntries.get(j).posCode() == cId)
                {
                    // The slot counter still advances when it lands on correctIndex, so that
                    // matching candidate is dropped and the slot keeps the correct word.
                    if (wordsFound != correctIndex)
                    {
                        choiceWordIndexes[wordsFound]=j;
                    }
                    wordsFound++;
                    if (wordsFound >= choiceCount)
                    {
                        break;
                    }
                }
            }
        }

        j = 0;
        if (wordsFound < choiceCount)
        {
            // Fills each remaining non-correct slot from the shuffled tail, starting at position
            // dayCount-choiceCount and taking at most choiceCount-1 items.
            for (; wordsFound < choiceCount; wordsFound++)
            {
                if (wordsFound != correctIndex)
                {
                    choiceWordIndexes[wordsFound] = (Integer) numbers.get(AppState.dayCount - choiceCount + j);
                    j++;
                }
            }
        }

        for (j = 0; j < choiceCount; j++)
        {
            if (showMeaning)
            {
                choiceButtons[j].setText(AppState.settings.allEntries.get(choiceWordIndexes[j]).meaning);
            }
            else
            {
                choiceButtons[j].setText(AppState.settings.allEntries.get(choiceWordIndexes[j]).word);
            }
            choiceButtons[j].setTextColor(Color.BLACK);
        }
        choiceGroup.clearCheck();
        // In meaning mode the prompt is the word, shown as question marks when show-word is off,
        // and it can also be spoken; the sound argument is 0 for lessonType 0 and 2 otherwise.
        if (showMeaning)
        {
            String theWord = AppState.settings.allEntries.get(choiceWordIndexes[correctIndex]).word;
            if (showWordCheck.isChecked())
            {
                problemText.setText(theWord);
            }
            else
            {
                problemText.setText("? ? ? ?");
            }
            if (soundCheck.isChecked())
            {
                if (AppState.lessonType == 0)
                {
                    AppState.soundManager.play(soundPlayer, theWord, 0);
                }
                else
                {
                    AppState.soundManager.play(soundPlayer, theWord, 2);
                }
            }
        }
        else
        {
            problemText.setText(currentWord.meaning);
        }
        okButton.setText("OK");

        // Test mode shows the remaining time as (totalTicks - tickCount) * tickInterval / 1000
        // seconds with integer division, for example 7 at the start; practice mode shows the round
        // number instead.
        if (testMode)
        {
            statusText.setText("共" + totalCount + "题 | 还有" + (totalCount - questionIndex) + "题");
            timerText.setText("还剩" + (totalTicks - tickCount) * tickInterval / 1000 + "秒");
        }
        else
        {
            statusText.setText("第" + (roundIndex + 1) + "轮 | 共" + totalCount + "题 | 还有" + (totalCount - questionIndex) + "题");
            timerText.setText("");
        }
        rightWrongImage.setVisibility(View.INVISIBLE);
        rightNumText.setText("对" + rightCount + "题 | 错" + wrongCount + "题");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
			case 170:
				if (data != null)
				{
					String userbook = data.getStringExtra("UserBook");
					if (userbook != null)
					{
						ArrayList array = new ArrayList();
						array.add(currentWord);
        				AppUtils.saveWordBook(this, userbook, array, true);
					}
				}
				break;
        }
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.ckSound:
                if (!isChecked)
                {
                    showWordCheck.setChecked(true);
                }
                break;
            case R.id.ckShowWord:
                if (!isChecked)
                {
                    soundCheck.setChecked(true);
                }
                break;
        }
    }

    /**
     * Advances to the next question and handles the end of a round. With no mistakes, it shows a
     * closing dialog (with a share offer in test mode) and leaves through the return handler. With
     * mistakes, test mode shows the score and leaves, while practice mode starts another round of
     * only the missed words.
     */
    void nextQuestion()
    {
        int wordCount;
        questionIndex++;
        if (questionIndex >= totalCount)
        {
        	if (wrongCount == 0)
        	{
        		if (!testMode)
        		{
        			AppUtils.runImport(this, "提示", "选择练习结束", "确定", null);
        		}
        		else
        		{
        			// Day count passed to the share page, counted inclusively from
        			// studySession.deviceCode to today.
        			int daySize = AppUtils.daysSince1899() - AppState.studySession.deviceCode + 1;
        			if (!evaluating)
        			{
		                if (AppUtils.runImportWithCount(this, "成绩",
				                "共" + totalCount + "题, 正确率100%, 测验结束。是否分享喜悦到微信朋友圈？", "是", "否", R.drawable.congratulation))
					    {
					    	// The share is sent only when the dialog call returns true.
					    	AppState.weChatShare.register(this);
		                	String shareUrl = AppState.shareUrl + "&daynum=" + daySize + "&bookname=" + AppState.bookId;
							AppState.weChatShare.shareWebpage(shareUrl,
								"我在我爱背单词的《" + AppState.bookId + "》词汇测验中获得了满分！", 
								"我爱背单词"
							);
        				}
        			}
        			else
        			{
		                if (AppUtils.runImportWithCount(this, "成绩", 
		                		"您的词汇量超过2.5万，是否分享Niubility到微信朋友圈？", "是", "否", R.drawable.congratulation))
					    {
					    	AppState.weChatShare.register(this);
			            	String shareUrl = AppState.shareUrl + "&daynum=" + daySize + "&wordnum=" + 25000;
							AppState.weChatShare.shareWebpage(shareUrl,
								"用我爱背单词测出我的词汇量超过2.5万！", 
								"我爱背单词"
							);
        				}
        			}
        		}
        		onClick(returnText);
        		return;
        	}
        	else
        	{
	        	// Percentage right, truncated: 3 wrong out of 20 gives 3/20*100 = 15, so the score
	        	// is 85.
	        	wordCount = 100 - (int)(wrongCount / (double)totalCount * 100);
            	if (testMode)
            	{
            		int dogId;
            		// Picks the result image by score band: below 60, 60 to 79, 80 to 89, and 90
            		// or more.
            		if (wordCount < 60)
            		{
            			dogId = R.drawable.angrydog;
            		}
            		else if (wordCount < 80)
            		{
            			dogId = R.drawable.baddog;
            		}
            		else if (wordCount < 90)
            		{
            			dogId = R.drawable.gooddog;
            		}
            		else
            		{
            			dogId = R.drawable.bestdog;
            		}
            		
            		// In an evaluation the percentage becomes a vocabulary estimate: a score of 85
            		// gives 85 * 25400.1 * 0.8 / 100 = 17272.068, which is truncated to 17272.
            		if (!evaluating)
            		{
	                	AppUtils.runImportWithCount(this, "成绩", 
	                			"共 " + totalCount + " 题, 做错 " + wrongCount + "题, 正确率" + wordCount + "%",
	                		    "确定", null, dogId);
	                }
	                else
	                {
	                	// estimated vocabulary size from the percentage of right answers
	                	wordCount = (int)(wordCount * 25400.1 * 0.8 / 100);
		                if (AppUtils.runImportWithCount(this, "成绩", 
		                		"您的词汇量大约为" + wordCount + "，是否分享Niubility到微信朋友圈？", "是", "否", R.drawable.bestdog))
					    {
					    	AppState.weChatShare.register(this);
		                	int daySize = AppUtils.daysSince1899() - AppState.studySession.deviceCode + 1;
		                	String shareUrl = AppState.shareUrl + "&daynum=" + daySize + "&wordnum=" + wordCount;
							AppState.weChatShare.shareWebpage(shareUrl,
								"用我爱背单词测出我的词汇量大约为" + wordCount + ",蛮准的。", 
								"我爱背单词"
							);
        				}
	                }
                	onClick(returnText);
                	return;
            	}
            	else
            	{
	                // In practice mode with mistakes, the next round's totalCount equals the
	                // number of distinct missed questions, which is at least one here, so
	                // showQuestion below has a question to show.
	                startRound(roundIndex + 1);
            	}
        	}
        }
        showQuestion();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.txtBtReturn:
            {
            	// An evaluation returns result code 290 with AfterEvaluation set, so the caller
            	// can tell that it finished.
            	if (evaluating)
            	{
                	Intent intent = new Intent();
                	intent.putExtra("AfterEvaluation", "Yes");
            		setResult(290, intent);
            	}
                finish();
                break;
            }
            case R.id.imgRightWrong:
            {
            	openWordDetail(currentWord.word);
            	break;
            }
            case R.id.btFunctions:
            {
                // The three entries map to positions 0, 1 and 2, which onItemClick handles for
                // functionList; markItems is shared with the mark popup, so it is refilled each
                // time a popup opens.
                markItems.clear();
                markItems.add("单词详解");
                markItems.add("单词摘录");
                markItems.add("易混淆词");
                functionPopup = new PopMenu(this, markItems);
                functionList = functionPopup.attachItemListener(this);
                functionPopup.show(view);
                break;
            }
            case R.id.txtProblem:
            {
                // Tapping the prompt in meaning mode replays the word and reveals it even when
                // show-word is off.
                if (showMeaning)
                {
                    if (AppState.lessonType == 0)
                    {
                        AppState.soundManager.play(soundPlayer, currentWord.word, 0);
                    }
                    else
                    {
                        AppState.soundManager.play(soundPlayer, currentWord.word, 2);
                    }
                    problemText.setText(currentWord.word);
                }
                break;
            }
            case R.id.btOk:
            {
            	// The first press grades and the second moves on; showQuestion clears answered
            	// again for the next question.
            	if (!answered)
            	{
                	answered = true;
	                okButton.setText("Next");
    	            timerText.setText("");
    	            tickCount = 0;
	                if (showMeaning)
	                {
	                    problemText.setText(currentWord.word);
	                }
	                // The first checked option is taken; with none checked, selectedIndex stays
	                // -1, which never equals correctIndex and so counts as wrong.
	                for (int i = 0; i < choiceCount; i++)
	                {
	                    if (choiceButtons[i].isChecked() == true)
	                    {
	                        selectedIndex = i;
	                        break;
	                    }
	                }
	                rightWrongImage.setVisibility(View.VISIBLE);
	                boolean gradeOk = false;
	                if (selectedIndex == correctIndex)
	                {
	                    gradeOk = true;
	                    rightCount++;
	                    rightWrongImage.setImageResource(R.drawable.right);
    	                // Sleeps 200 ms on the calling thread before the auto-advance timer is set
    	                // up.
    	                SystemClock.sleep(200);
	                }
	                else
	                {
	                	// Counts a question as wrong at most once, even if its flag is already
	                	// set.
	                	if (!wrongFlags[questionIndex])
	                	{
	                		wrongCount++;
    	            	}
	                    // Only the wrong branch refreshes the tally here; a right answer appears
	                    // in the tally at the next showQuestion.
	                    rightNumText.setText("对" + rightCount + "题 | 错" + wrongCount + "题");
	                    if (!testMode)
	                    {
    	                	markText.setVisibility(View.VISIBLE);
        	            }
	                    rightWrongImage.setImageResource(R.drawable.wrong);
	                    wrongFlags[questionIndex] = true;
	                    if (selectedIndex != -1)
	                    {
	                    	choiceButtons[selectedIndex].setTextColor(Color.RED);
                        }
	                    // Checks the right option and colours it green, while the wrong pick, if
	                    // any, turns red.
	                    choiceButtons[correctIndex].setChecked(true);
	                    choiceButtons[correctIndex].setTextColor(getResources().getColor(R.color.darkgreen));
	                    // In a scored test, each missed entry index is appended to
	                    // AppState.recentWords, which onCreate cleared when the test started.
	                    if (testMode && !evaluating)
	                    {
	                    	IntRecord r = new IntRecord();
	                    	r.value = AppState.reviewCounts[questionIndex];
	                    	AppState.recentWords.add(r);
	                    }
	                }
	                if (gradeOk == true)
    	            {
                		// The counter is reset before the timer starts so each correct answer
                		// begins its pause from zero.
                		autoNextTick = 0;
			            autoNextTimer = new Timer();
        	    	    autoNextTimer.schedule(new ProgressTask(this), 10, tickInterval);
                	}
            	}
            	else
            	{
            		nextQuestion();
            	}
                break;
            }
            case R.id.txtBtMark:
            {
                // Marks can be changed only in practice mode; the six entries become mark values 0
                // to 5 according to their list position.
                if (!testMode)
                {
                    markItems.clear();
                    markItems.add("标记0");
                    markItems.add("标记1");
                    markItems.add("标记2");
                    markItems.add("标记3");
                    markItems.add("标记4");
                    markItems.add("标记5");
                    markPopup = new PopMenu(this, markItems);
                    markList = markPopup.attachItemListener(this);
                    markPopup.show(view);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // totalCount is taken from the full review list before startRound(0), which sizes
        // wrongFlags from it.
        totalCount = AppState.reviewCounts.length;
        super.onCreate(savedInstanceState);
        choiceWordIndexes = new int[choiceCount];
        choiceButtons = new RadioButton[choiceCount];
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.i_choice);
        soundCheck = (CheckBox) findViewById(R.id.ckSound);
        showWordCheck = (CheckBox) findViewById(R.id.ckShowWord);
        // Both boxes are ticked before the listener is attached, so onCheckedChanged does not run
        // for these two calls.
        showWordCheck.setChecked(true);
        soundCheck.setChecked(true);
        soundCheck.setOnCheckedChangeListener(this);
        showWordCheck.setOnCheckedChangeListener(this);
        rightWrongImage = (ImageView) findViewById(R.id.imgRightWrong);
        rightWrongImage.setOnClickListener(this);
        returnText = (TextView) findViewById(R.id.txtBtReturn);
        returnText.setOnClickListener(this);
        functionsButton = (ImageButton) findViewById(R.id.btFunctions);
        functionsButton.setOnClickListener(this);
        markText = (TextView) findViewById(R.id.txtBtMark);
        markText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txtTitle);
        optionsLayout = findViewById(R.id.lyOptions);
        rightNumText = (TextView) findViewById(R.id.txtRightNum);
        problemText = (TextView) findViewById(R.id.txtProblem);
        statusText = (TextView) findViewById(R.id.txtStatus);
        timerText = (TextView) findViewById(R.id.txtTimer);
        choiceGroup = (RadioGroup) findViewById(R.id.rgChoices);
        // Exactly five view ids, one per option, matching choiceCount.
        int[] choiceIds = {R.id.choice0, R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4};
        for (int i = 0; i < choiceCount; i++)
        {
            choiceButtons[i] = (RadioButton) findViewById(choiceIds[i]);
        }
        okButton = (Button) findViewById(R.id.btOk);
        okButton.setOnClickListener(this);
        
        Bundle bk = this.getIntent().getExtras();
        String modeExtra = bk.getString("TestMode");
        evaluating = bk.getString("Evaluating") != null;
        
        if (modeExtra == null)
        {
            testMode = false;
            titleText.setText("选择题练习");
        }
        else
        {
            testMode = true;
            // An evaluation shows the word without sound and hides both boxes so the user cannot
            // change them.
            if (evaluating)
            {
            	titleText.setText("词汇量评估");
	            showWordCheck.setChecked(true);
            	soundCheck.setChecked(false);
            	showWordCheck.setVisibility(View.INVISIBLE);
            	soundCheck.setVisibility(View.INVISIBLE);
            }
            else
            {
            	titleText.setText("选择题测验");
            }
            // Each test starts with an empty list of missed words.
            AppState.recentWords.clear();
        }

        modeExtra = bk.getString("ChoiceMode");
        // A missing ChoiceMode or "Mean" shows meanings as options and the word as the prompt; any
        // other value shows words as options, uses the meaning as the prompt and hides the sound
        // and show-word options.
        if (modeExtra == null || modeExtra.equals("Mean"))
        {
            showMeaning = true;
            problemText.setOnClickListener(this);
        }
        else
        {
            showMeaning = false;
            optionsLayout.setVisibility(View.INVISIBLE);
        }
        // The round must be prepared, and the views above bound, before showQuestion reads the
        // review list and writes the first question.
        totalCount = startRound(0);

        showQuestion();

        uiHandler = new ChoiceTimerHandler(this);
        if (this.testMode)
        {
            countdownTimer = new Timer();
            // The countdown task first runs after 50 ms and then every tickInterval ms (100 ms by
            // default) until onDestroy cancels it.
            countdownTimer.schedule(new TimerTickTask(this), 50, tickInterval);
        }
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		destroyed = true;
		if (testMode && countdownTimer != null)
		{
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (autoNextTimer != null)
		{
			autoNextTimer.cancel();
		}
		soundPlayer.stop();
		soundPlayer.release();
		soundPlayer = null;
	}
    
	@Override
	public void onBackPressed()
	{
		// Back leaves as the return button does, so an evaluation still reports its end.
		onClick(returnText);
	}

	/**
	 * Opens the word detail screen for the given word through the SearchingWord extra.
	 */
	private void openWordDetail(String word)
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityWordDetail.class);
		intent.putExtra("SearchingWord", word);
		startActivity(intent);
	}
	
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        if (parent == functionList)
        {
            functionPopup.dismiss();
            switch (position)
            {
                case 0:
                {
                    // Until the question is graded, details and similar words are refused with an
                    // alert instead.
                    if (answered)
                    {
                        /* show word detail */
						openWordDetail(currentWord.word);
                    }
                    else
                    {
                        AppUtils.showAlert(this, "提示", "未完成本题时，不能看单词详解");
                    }
                    break;
                }
                case 1:
                {
					Intent intent = new Intent(this, ActivitySaveToUserbook.class);
					intent.putExtra("Word", currentWord.word);
					// Request code 170 routes the chosen book back to onActivityResult.
					startActivityForResult(intent, 170);
                    break;
                }
                case 2:
                {
                    if (answered)
                    {
                    	ArrayList list = DictionaryManager.fuzzyMatch(currentWord.word);
                        // A null list from fuzzyMatch is reported as a dictionary error, and an
                        // empty one as the word having no similar words.
                        if (list == null)
                        {
    	                    AppUtils.showToast(this, "词典错误，无法查");
                        }
                        else
                        {
	                        if (list.size() == 0)
	                        {
	                            AppUtils.showToast(this, "该单词无易混淆的单词");
	                        }
    	                    else
        	                {
            	                /* show similar words */
                	            Intent intent = new Intent();
                    	        intent.setClass(this, ActivitySimilarWords.class);
                        	    intent.putExtra("SimilarWords", list);
                        	    intent.putExtra("OriWord", currentWord.word);
                            	startActivity(intent);
	                        }
	                    }
                    }
                    else
                    {
                            AppUtils.showAlert(this, "提示", "未完成本题时，不能看单词详解");
                    }
                }
            }
        }
        else if (parent == markList)
        {
            markPopup.dismiss();
            // The list position is stored directly as the mark value for the current word.
            int wordIndex = AppState.reviewCounts[questionIndex];
            AppState.progressCounts[wordIndex] = position;

            markText.setText("" + AppState.progressCounts[wordIndex]);
            
            // The hint shows while the WordMarkHint preference is 1, its default; answering no
            // stores 0, which stops later hints.
            if (AppUtils.getPrefInt(this, "WordMarkHint", 1) == 1)
            {
            	if (!AppUtils.runImport(this, "提示", 
            			"您可以自由给单词设定标记值,\n在单词列表中就可以根据单词标记值筛选单词。" + 
            			"\n下次设置单词标记值还要提醒您这一点吗？",
            			"是", "否"))
            	{
            		AppUtils.putPrefInt(this, "WordMarkHint", 0);
            	}
            }
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1)
    {
        return false;
    }

}
