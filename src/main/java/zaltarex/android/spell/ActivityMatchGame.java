/*
 * Runs a word-matching memory game on a 24-cell board holding 12 word/meaning pairs drawn from
 * AppState.settings.allEntries. onCreate binds the views, loads the entry indexes from
 * AppState.reviewCounts, may show the rules prompt, then calls newGame. newGame shuffles the words
 * and the board and starts a periodic clock task. onClick reveals cells and records the selection
 * in nSelID; when two partner cells are picked, it starts a step task on matchTimer, and further
 * cell clicks are ignored until that task advances iMatchStepID to 5. onDestroy sets bDestroy and
 * cancels both timers.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;

public class ActivityMatchGame extends Activity implements View.OnClickListener
{
	// 背景图片
	int backgroundPics[] = { R.drawable.pic_gameback_1,
			R.drawable.pic_gameback_2, R.drawable.pic_gameback_3,
			R.drawable.pic_gameback_4, R.drawable.pic_gameback_5,
			R.drawable.pic_gameback_6, R.drawable.pic_gameback_7,
			R.drawable.pic_gameback_8, R.drawable.pic_gameback_9,
			R.drawable.pic_gameback_10, R.drawable.pic_gameback_11,
			R.drawable.pic_gameback_12, R.drawable.pic_gameback_13,
			R.drawable.pic_gameback_14 };
	/**
	 * Views for the playable cells; index i here is the same board position as Cells[i] and
	 * cellIds[i].
	 */
	TextView cellTexts[] = new TextView[24];
	TextView returnText;
	LinearLayout backgroundLayout;
	TextView infoText;
	/**
	 * Per-cell state built by newGame: value is the text shown when the cell is revealed and
	 * offset is the board index of its partner cell.
	 */
	Segment Cells[] = new Segment[24];
	// 当前选中选项
	int nSelID = -1; // -1表示无选择
	// 连连看剩余结点数
	int nRemainCount;
	Handler handler;
	/**
	 * Replaced by a fresh Timer in each newGame call and cancelled in onDestroy.
	 */
	Timer clockTimer = new Timer();
	/**
	 * Holds 30 ids, but onCreate binds only the first 24, matching cellTexts.
	 */
	int cellIds[] = { R.id.txt0, R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4,
			R.id.txt5, R.id.txt6, R.id.txt7, R.id.txt8, R.id.txt9, R.id.txt10,
			R.id.txt11, R.id.txt12, R.id.txt13, R.id.txt14, R.id.txt15,
			R.id.txt16, R.id.txt17, R.id.txt18, R.id.txt19, R.id.txt20,
			R.id.txt21, R.id.txt22, R.id.txt23, R.id.txt24, R.id.txt25,
			R.id.txt26, R.id.txt27, R.id.txt28, R.id.txt29 };
	// 单词索引列表
	ArrayList wordIndexes = new ArrayList();
	int nClock; // 秒表
	int nClick; // 点击次数
	int clockTicks;
	boolean bDestroy = false;

	// 游戏按周期操作间隔(ms)
	int tickPeriod = 100;

	/**
	 * Reveals a cell by writing its Cells[index].value into the view, or hides it by clearing the
	 * text; the view itself stays visible.
	 */
	private void showCell(TextView cell, int index, boolean bShow)
	{
		if (bShow)
		{
			cell.setText(Cells[index].value);
		}
		else
		{
			cell.setText("");
		}
	}

	// 刷新游戏信息
	void updateInfo()
	{
		infoText.setText("用时：" + nClock + "秒，点击次数："
				+ nClick);
	}

	// 界面事件处理
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.txtBtReturn:
			finish();
			break;
		case R.id.txt0:
		case R.id.txt1:
		case R.id.txt2:
		case R.id.txt3:
		case R.id.txt4:
		case R.id.txt5:
		case R.id.txt6:
		case R.id.txt7:
		case R.id.txt8:
		case R.id.txt9:
		case R.id.txt10:
		case R.id.txt11:
		case R.id.txt12:
		case R.id.txt13:
		case R.id.txt14:
		case R.id.txt15:
		case R.id.txt16:
		case R.id.txt17:
		case R.id.txt18:
		case R.id.txt19:
		case R.id.txt20:
		case R.id.txt21:
		case R.id.txt22:
		case R.id.txt23:
		case R.id.txt24:
		case R.id.txt25:
		case R.id.txt26:
		case R.id.txt27:
		case R.id.txt28:
		case R.id.txt29:
		{
			int nSelTextID = -1;
			// Only the first 24 ids in cellIds have cells. A click on txt24 to txt29 leaves
			// nSelTextID at -1 and is neither counted nor handled.
			for (int i = 0; i < 24; i++)
			{
				if (cellIds[i] == view.getId())
				{
					nSelTextID = i;
					break;
				}
			}

			// 选中 (not while a matched pair is being cleared)
			if (nSelTextID != -1 && (matchTimer == null || iMatchStepID >= 5))
			{
				// Every accepted cell click counts, including a second click on the already
				// selected cell, which changes nothing else.
				nClick += 1;
				updateInfo();
				if (nSelID == -1) // 尚无任何选择
				{
					nSelID = nSelTextID;
					showCell(cellTexts[nSelTextID], nSelTextID, true);
				}
				else // 已经有了选择的元素
				{
					// A pair matches only when the clicked cell is the partner recorded in the
					// first cell's offset.
					boolean bCanMove = Cells[nSelID].offset == nSelTextID;
					if (bCanMove)
					{
						showCell(cellTexts[nSelTextID], nSelTextID, true);

						// 配对成功，定时执行后续步骤
						iMatchStepID = 0; // 从第一个开始
						matchTimer = new Timer();
						matchTimer.schedule(new MatchGameStepTask(this), 0,
								tickPeriod);
					}
					else if (nSelID != nSelTextID) // 无法选择，更新选择结点
					{
						// Not a match: reveal the new cell, hide the old one and make the new cell
						// the selection, so at most one unmatched cell shows.
						showCell(cellTexts[nSelTextID], nSelTextID, true);
						showCell(cellTexts[nSelID], nSelID, false);
						nSelID = nSelTextID;
					}
				}
			}
		}
			break;
		}
	}

	// 初始化游戏，开始新的开局
	void newGame()
	{
		int i;

		nClock = 0;
		clockTicks = 0;
		nClick = 0;

		// Picks one of the 14 background images at random for each game.
		int nPicID = Math.abs(new Random().nextInt())
				% backgroundPics.length;
		backgroundLayout.setBackgroundResource(backgroundPics[nPicID]);
		updateInfo();

		// Only the first 12 entries of the shuffled list are used. The list must hold at least 12
		// indexes into allEntries.
		Collections.shuffle(wordIndexes);

		// 随机显示位置
		ArrayList randPosList = new ArrayList();
		// randPosList becomes a random permutation of 0..23; the value at index i decides what
		// cell i shows.
		for (i = 0; i < 24; i++)
		{
			randPosList.add(i);
		}
		Collections.shuffle(randPosList);
		Collections.shuffle(randPosList);
		Collections.shuffle(randPosList);

		for (i = 0; i < 24; i++)
		{
			cellTexts[i].setVisibility(View.VISIBLE);
			showCell(cellTexts[i], i, false);
			int nPic = ((Integer) randPosList.get(i)).intValue();
			Cells[i] = new Segment();
			Cells[i].offset = nPic;

			// Values 0..11 are words and 12..23 their meanings, so the partners are the positions
			// holding v and v+12. Example: if randPosList[3]=5 and randPosList[10]=17, cell 3
			// shows the word of wordIndexes[5], cell 10 its meaning, and each cell's offset is the
			// other's index.
			if (nPic < 12)
			{
				Cells[i].offset = randPosList.indexOf(nPic + 12);
				Cells[i].value = AppState.settings.allEntries.get(
						(Integer) wordIndexes.get(nPic)).word;
				cellTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
			else
			{
				Cells[i].offset = randPosList.indexOf(nPic - 12);
				Cells[i].value = AppState.settings.allEntries.get(
						(Integer) wordIndexes.get(nPic - 12)).meaning;
				// Meanings longer than 24 characters get a smaller 12dip font; shorter ones use
				// 14dip and words use 16dip.
				if (Cells[i].value.length() > 24)
				{
					cellTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				}
				else
				{
					cellTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}
			}
		}

		// Twelve pairs remain at the start, one for each wordIndexes entry used.
		nRemainCount = 12;
		nSelID = -1;
		clockTicks = 0;

		// Ticks every tickPeriod ms (100) after a 50 ms delay.
		clockTimer = new Timer();
		clockTimer.schedule(new MatchGameClockTask(this), 50, tickPeriod);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_matchgame);

		AppUtils.initScreenSize(this);

		// 初始化界面
		returnText = (TextView) findViewById(R.id.txtBtReturn);
		returnText.setOnClickListener(this);

		backgroundLayout = (LinearLayout) findViewById(R.id.lyBackground);
		infoText = (TextView) findViewById(R.id.txtInfo);

		for (int i = 0; i < cellTexts.length; i++)
		{
			cellTexts[i] = (TextView) findViewById(cellIds[i]);
			cellTexts[i].setBackgroundResource(R.drawable.shape_roundconner);
			cellTexts[i].setOnClickListener(this);
		}

		for (int i = 0; i < AppState.reviewCounts.length; i++)
		{
			wordIndexes.add(AppState.reviewCounts[i]);
		}

		// The rules prompt shows until the user answers no once, which stores false under
		// MatchGameHint.
		if (AppUtils.getPrefBool(this, "MatchGameHint", true))
		{
			boolean t = AppUtils.runImport(this, "游戏规则",
					"连着点开的是同一个单词的中文和英文，则能将其消去\n尽快消去全部单词，点击次数越少越好\n下次游戏还要提醒您规则吗？", "是", "否");
			if (t == false)
			{
				AppUtils.putPrefBool(this, "MatchGameHint", false);
			}
		}

		// Created before newGame, which starts the clock task.
		handler = new MatchGameHandler(this);

		newGame();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Set after super.onDestroy so that running timer tasks can see the activity is closing.
		bDestroy = true;
		clockTimer.cancel();
		if (matchTimer != null)
			matchTimer.cancel();
	}

	// 连线操作步骤定义
	int iMatchStepID;
	/**
	 * Stays null until the first match; onClick then ignores cell clicks until iMatchStepID
	 * reaches 5.
	 */
	Timer matchTimer;

}
