/*
 * Tests the main screen's word-list rows and the ActivityListWords screen. The app is started
 * through AppStart, rows are tapped, and the list screen that a row starts is followed. The tests
 * then drive paging, search, the row menu, saving to a user book, spelling practice, marks,
 * filtering, the recall modes, and what is saved when the screen is destroyed. answerInput and
 * answerDialog queue an answer before the action that asks for it. cell() runs the main looper for
 * 50 ms so the list lays out the current page before a row's view is read.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The word lists of the main screen's rows (LoadDataThread) and the word list screen (ActivityListWords). */
@RunWith(RobolectricTestRunner.class)
public class WordListTest {
	ActivityListWords list;

	/** Taps row of the main screen's current tab. */
	static void row(ActivityMain main, int row) {
		ListView rows = (ListView) main.findViewById(R.id.lvActions);
		// Clicks by position, with no child view passed.
		rows.performItemClick(null, row, row);
	}

	String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	View cell(int row, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list's next layout
		return ((ListView) list.findViewById(R.id.lvWords)).getChildAt(row).findViewById(id);
	}

	String cellText(int row, int id) {
		return ((TextView) cell(row, id)).getText().toString();
	}

	void functions(String item) {
		list.findViewById(R.id.btFunctions).performClick();
		BooksTest.pick(list.functionsList, item);
	}

	void rowMenu(int row, String item) {
		cell(row, R.id.txtBtWordFunctions).performClick();
		BooksTest.pick(list.wordMenuList, item);
	}

	@Test
	public void rowsOpenTheWordsOfTheirStatusOrSayThereAreNone() {
		ActivityMain main = AppStart.start();
		// Row 2 opens the list of words not yet studied; row 3's list is empty, so a toast appears
		// instead of a screen.
		row(main, 2);
		list = AppStart.follow(main, ActivityListWords.class);
		assertEquals("还没学的单词[0,5]60", text(R.id.txtHint));
		row(main, 3);
		AppStart.waitFor(() -> "这个列表中没有单词".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void wordListPagesSearchesMarksFiltersHidesAndSaves() {
		ActivityMain main = AppStart.start();
		row(main, 1);
		Intent intent = AppStart.nextStarted(main);
		// Built by hand from the started intent so the test keeps the controller and can destroy
		// the screen at the end.
		ActivityController<ActivityListWords> screen = Robolectric.buildActivity(ActivityListWords.class, intent).setup();
		list = screen.get();
		assertEquals("全书列表[0,5]60", text(R.id.txtHint));
		// 60 words over 10 pages is 6 per page.
		assertEquals("1/10页", text(R.id.txtPageNo));
		assertEquals("apple", cellText(0, R.id.lvtvWord));
		assertEquals("[ˈæpl]", cellText(0, R.id.lvtvPron));
		assertEquals("n. 苹果", cellText(0, R.id.lvtvMean));
		list.findViewById(R.id.txtBtNext).performClick();
		assertEquals("2/10页", text(R.id.txtPageNo));
		// A fling from x 300 to x 100 at velocity -2000 moves forward one page, like Next.
		list.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0),
				MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 100, 50, 0), -2000, 0);
		assertEquals("3/10页", text(R.id.txtPageNo));
		list.findViewById(R.id.txtBtPrev).performClick();
		assertEquals("2/10页", text(R.id.txtPageNo));

		AppStart.answerInput("river");
		list.findViewById(R.id.txtBtSearch).performClick();
		assertEquals("8/10页", text(R.id.txtPageNo));
		// river is fifth on page 8 (practice, travel, country, city, river), so it is highlighted
		// at index 4.
		assertEquals(4, list.highlightIndex);
		AppStart.answerInput("zzz");
		list.findViewById(R.id.txtBtSearch).performClick();
		assertEquals("当前单词列表中找不到单词zzz", BooksTest.message());

		// page 8: practice, travel, country, city, river, mountain
		rowMenu(1, "查看详解");
		assertEquals("travel", AppStart.nextStarted(list).getStringExtra("SearchingWord"));
		rowMenu(3, "易混淆单词");
		Intent similar = AppStart.nextStarted(list);
		assertEquals(ActivitySimilarWords.class.getName(), similar.getComponent().getClassName());
		assertEquals("city", similar.getStringExtra("OriWord"));
		// a batch save given up leaves the next save from the word menu to its one word
		AppStart.answerInput("3");
		functions("批量摘录");
		ActivitySaveToUserbook saver = AppStart.follow(list, ActivitySaveToUserbook.class);
		saver.cancelView.performClick();
		BooksTest.back(list, saver);
		rowMenu(0, "摘录");
		saver = AppStart.follow(list, ActivitySaveToUserbook.class);
		assertEquals("摘录 practice 到：", saver.infoView.getText().toString());
		AppStart.answerInput("生词");
		saver.okButton.performClick();
		BooksTest.back(list, saver);
		AppStart.answerInput("3");
		functions("批量摘录");
		saver = AppStart.follow(list, ActivitySaveToUserbook.class);
		assertEquals("摘录 3 个单词到：", saver.infoView.getText().toString());
		saver.okButton.performClick(); // the book saved to last is checked
		BooksTest.back(list, saver);
		WordBook book = new WordBook();
		book.filePath = AppUtils.getBookPath() + "/您自建的书本/zj生词";
		// practice from the row menu plus the batch's three words gives 4 entries, with country
		// last.
		assertEquals(4, book.loadEntries());
		assertEquals("country", book.allEntries.get(3).word);
		assertEquals("[ˈkʌntri]", book.allEntries.get(3).phonetic);
		assertEquals("n. 国家", book.allEntries.get(3).meaning);
		AppStart.answerInput("5");
		functions("拼写练习");
		assertEquals(ActivitySpell.class.getName(), AppStart.nextStarted(list).getComponent().getClassName());
		// Page 8 starts at word (8 - 1) × 6 = 42, so five words give indexes 42 to 46.
		assertArrayEquals(new int[]{42, 43, 44, 45, 46}, AppState.reviewCounts);

		// Answering no turns off the mark hint, which the pref WordMarkHint = 0 confirms.
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE); // no more hints about marks
		cell(1, R.id.lvtvMark).performClick();
		BooksTest.pick(list.markList, "标记3");
		assertEquals("3", cellText(1, R.id.lvtvMark));
		assertEquals(list.getResources().getColor(R.color.blue), ((TextView) cell(1, R.id.lvtvWord)).getCurrentTextColor());
		assertEquals(0, AppUtils.getPrefInt(list, "WordMarkHint", 1));
		// The range 3-5 keeps only words marked 3 to 5: travel alone.
		AppStart.answerInput("3-5");
		functions("单词筛选");
		assertEquals("全书列表[3,5]1", text(R.id.txtHint));
		assertEquals("travel", cellText(0, R.id.lvtvWord));

		functions("词义回想");
		// Meaning recall blanks each meaning to a space until the cell is tapped.
		assertEquals(" ", cellText(0, R.id.lvtvMean));
		cell(0, R.id.lvtvMean).performClick();
		assertEquals("v. 旅行", cellText(0, R.id.lvtvMean));
		functions("停止回想");
		functions("单词回想");
		assertEquals(" ", cellText(0, R.id.lvtvWord));
		cell(0, R.id.lyWordPron).performClick();
		assertEquals("travel", cellText(0, R.id.lvtvWord));

		// Destroying the screen writes travel's mark 3 to index 43 of the tag file and stores the
		// default word under a pref key made from the book id.
		screen.pause().stop().destroy();
		assertEquals(3, WordBook.readIntFile(AppState.tagFilePath, 60)[43]);
		assertEquals("travel", AppUtils.getPrefString(list, "全语音样例书-ListWordsWholeBookDefaultWord", ""));
	}
}
