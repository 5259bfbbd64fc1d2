/*
 * Drives ActivityMain on the sample book through AppStart.start and checks each tab's rows, record
 * deletion, the trial gate, declining a saved session, building a new book and the title and quit
 * buttons. Record files are written with ReviewScheduler2 between two starts, so the second start
 * reads them as studied words. The helpers read and tap rows of lvActions and switch tabs; each of
 * them settles the main looper, so the rows are rebuilt before they are read.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's own jobs, on the sample book (60 words) in a trial. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Day number used both for the records and in the session file name mnw<day>.llr.
	 */
	static final int TODAY = AppUtils.daysSince1899();

	static ListView rows(ActivityMain main) {
		return (ListView) main.findViewById(R.id.lvActions);
	}

	static String row(ActivityMain main, int i) {
		return rows(main).getAdapter().getItem(i).toString();
	}

	static void tapRow(ActivityMain main, int i) {
		shadowOf(rows(main)).performItemClick(i);
		AppStart.settle();
	}

	static void tab(ActivityMain main, int id) {
		main.findViewById(id).performClick();
		AppStart.settle();
	}

	static String started(ActivityMain main) {
		return AppStart.nextStarted(main).getComponent().getClassName();
	}

	/** Judges the first new words of a record file on a day, as a loop does. */
	static void study(String records, int day, int... judgements) {
		ReviewScheduler2 loop = new ReviewScheduler2();
		loop.setPath(records);
		loop.current = day;
		// Loads as many new words from the start of the book as there are judgements; each record
		// call then grades the next word in order.
		loop.load(0, judgements.length, false);
		for (int j : judgements)
			loop.record(j);
	}

	/** A second start, on the records left by a first one and then studied. */
	static ActivityMain startWithStudy() {
		AppStart.start();
		// Grades 1, 2 and 4 leave two words in learning and one as already known; the single
		// spelling word, studied yesterday, is due again today.
		study(AppState.historyDir + "/mall", TODAY, 1, 2, 4);
		study(AppState.historyDir + "/sall", TODAY - 1, 1);
		return AppStart.start();
	}

	@Test
	public void tabsShowTheCountsOfTheirRecords() {
		ActivityMain main = startWithStudy();
		// Rows 2, 3, 5 and 6 follow from the study above: 60 − 3 = 57 words not yet learned, 2
		// learning, 1 already known, and 3 new today.
		assertEquals("开始循环认知学习", row(main, 0));
		assertEquals("还没学的单词(57词)", row(main, 2));
		assertEquals("正在学的单词(2词)", row(main, 3));
		assertEquals("本来就会的单词(1词)", row(main, 5));
		assertEquals("今日新学的单词(3词)", row(main, 6));
		tab(main, R.id.radio1);
		assertEquals("开始循环拼写学习", row(main, 0));
		assertEquals("正在学的单词(1词)", row(main, 3));
		assertEquals("今日新学的单词(0词)", row(main, 6));
		tab(main, R.id.radio2);
		// Row 6 of this tab shows the spelling word graded yesterday as due for review today.
		assertEquals("全书单词(60词)", row(main, 0));
		assertEquals("[认知部分]今日新学单词(3词)", row(main, 2));
		assertEquals("[拼写部分]今日该复习单词(1词)", row(main, 6));
		tab(main, R.id.radio3);
		assertEquals("[认知部分]正在学的单词(2词)", row(main, 1));
	}

	@Test
	public void deletingRecordsClearsTheTickedOnesAndRefreshesTheCounts() throws Exception {
		ActivityMain main = startWithStudy();
		String session = AppState.historyDir + "/mnw" + TODAY + ".llr";
		// A saved session file and a tag file holding 5 and 3 are set up so the test can show
		// which of them the deletion clears.
		new RandomAccessFile(session, "rw").writeInt(1);
		WordBook.writeIntFile(AppState.historyDir + "/tag", new int[]{5, 3});

		tapRow(main, 7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Ticks items 0 and 2 of the multi-choice dialog before confirming.
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getListView().performItemClick(null, 2, 2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion runs behind processDialog, so the rows are read only once it closes.
		AppStart.waitFor(() -> !main.processDialog.isShowing(), 10000);
		assertEquals("还没学的单词(60词)", row(main, 2));
		assertEquals("正在学的单词(0词)", row(main, 3));
		assertFalse(new File(session).exists());
		// The recognition counts reset to 60 and 0, the session file is gone and the first tag is
		// zeroed, while the spelling tab still counts its one word.
		assertEquals(0, WordBook.readIntFile(AppState.historyDir + "/tag", 60)[0]);
		tab(main, R.id.radio1);
		assertEquals("正在学的单词(1词)", row(main, 3));
	}

	@Test
	public void theTrialGateCountsTheRecordsOfTheTabsLoop() throws Exception {
		AppStart.start();
		// spelling records that span 12 days: the trial's limit
		study(AppState.historyDir + "/sall", TODAY - 11, 1);
		study(AppState.historyDir + "/sall", TODAY, 1);
		ActivityMain main = AppStart.start();
		tab(main, R.id.radio1);
		tapRow(main, 0);
		Intent register = AppStart.nextStarted(main);
		assertEquals(ActivityRegister.class.getName(), register.getComponent().getClassName());
		// Only the spelling tab, whose records reach the limit, sends its start to registration;
		// the recognition tab still opens today's task.
		assertTrue(register.getStringExtra("RegisterHint").contains("上限"));
		tab(main, R.id.radio0);
		tapRow(main, 0);
		assertEquals(ActivityTodayTask.class.getName(), started(main));
	}

	@Test
	public void declinedSessionIsDroppedAndTodaysTaskOpens() throws Exception {
		ActivityMain main = AppStart.start();
		String session = AppState.historyDir + "/mnw" + TODAY + ".llr";
		RandomAccessFile f = new RandomAccessFile(session, "rw");
		// A session file holding the ints 3 and 7 is reported as 2 words left.
		f.writeInt(3);
		f.writeInt(7);
		f.close();
		tapRow(main, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("学新单词过程（还剩2个单词）吗?"));
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(ActivityTodayTask.class.getName(), started(main));
		// Choosing no opens today's task and deletes the saved session.
		assertFalse(new File(session).exists());
	}

	@Test
	public void newBookFromTheCurrentBookIsSorted() {
		ActivityMain main = AppStart.start();
		main.findViewById(R.id.btFunctions).performClick();
		shadowOf(main.popupList).performItemClick(1);
		AlertDialog how = ShadowAlertDialog.getLatestAlertDialog();
		how.getListView().performItemClick(null, 1, 1);
		// The book name is queued before the positive click opens its input dialog.
		AppStart.answerInput("我的书");
		// the order is asked after the name: answer it once the name dialog is up
		new Handler(Looper.getMainLooper()).post(() -> AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE));
		how.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.settle();
		// The new book's name gets the zj prefix and takes all 60 words.
		assertEquals("已生成新书“zj我的书”，共 60 词。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		WordBook book = new WordBook();
		book.filePath = AppUtils.getBookPath() + "/您自建的书本/zj我的书";
		assertEquals(60, book.loadEntries());
		WordItem first = book.allEntries.get(0);
		// Each word compares at or after the first, ignoring case, so the book is sorted.
		for (WordItem w : book.allEntries)
			assertTrue(first.word.compareToIgnoreCase(w.word) <= 0);
		WordItem same = null;
		for (WordItem w : AppState.settings.allEntries)
			if (w.word.equals(first.word))
				same = w;
		// The sorted copy keeps each word's phonetic and meaning from the current book.
		assertEquals(same.phonetic, first.phonetic);
		assertEquals(same.meaning, first.meaning);
	}

	@Test
	public void titleTellsTheTrialAndQuitLeaves() {
		ActivityMain main = AppStart.start();
		main.findViewById(R.id.txtTitle).performClick();
		Intent register = AppStart.nextStarted(main);
		assertEquals(ActivityRegister.class.getName(), register.getComponent().getClassName());
		// In a trial the title opens registration with a hint that starts with 软件尚未注册, and quit
		// finishes the activity.
		assertTrue(register.getStringExtra("RegisterHint").startsWith("软件尚未注册"));
		main.findViewById(R.id.txtBtQuit).performClick();
		assertTrue(main.isFinishing());
	}
}
