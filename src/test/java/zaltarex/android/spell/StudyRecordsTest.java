/*
 * Exercises ReviewScheduler2's record file, its session files and the ActivityTodayTask screen
 * that reads them. Each test starts from a new record file in a temporary folder, created after a
 * fixed list of intervals is set. The study() helper drives a scheduler through setPath, current,
 * load and record to leave judgements on a chosen day. The tests then read those judgements back
 * through the static stats and select calls, or through ActivityTodayTask, which takes the file
 * path and day count from AppState fields that todayTask() sets before building it.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The rules of the study records (ReviewScheduler2), the session files and today's plan. */
@RunWith(RobolectricTestRunner.class)
public class StudyRecordsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Computed once; tests subtract from it (TODAY - 11, TODAY - 1) to place a study day in the
	 * past.
	 */
	static final int TODAY = AppUtils.daysSince1899();
	String records;

	@Before
	public void setUp() {
		records = tmp.getRoot() + "/mall";
		// The intervals are set through a static call and must be in place before create, so every
		// test sees the same list.
		ReviewScheduler2.setIntervals(new int[]{1, 4, 9, 19, 34, 64, 109});
		// With 4 the new file is 400 bytes, and extending it by 2 gives 6 fresh records, as the
		// first test checks.
		ReviewScheduler2.create(records, 4);
	}

	/** A loop's judgements on the first n new words, on the given day. */
	private void study(int day, int... judgements) {
		ReviewScheduler2 loop = new ReviewScheduler2();
		loop.setPath(records);
		// Set before load and record so the judgements count for the given day: a word studied on
		// TODAY - 11 is outside the window that day and inside it the next.
		loop.current = day;
		// Loads from index 0 as many words as there are judgements.
		loop.load(0, judgements.length, false);
		for (int j : judgements)
			loop.record(j);
	}

	@Test
	public void recordsAreMadeExtendedAndCounted() {
		assertEquals(400, new File(records).length());
		// Returns 1 here and -1 for a file that does not exist.
		assertEquals(1, ReviewScheduler2.extend(records, 2));
		ArrayList fresh = ReviewScheduler2.select(records, 0, TODAY);
		assertEquals(6, fresh.size());
		// The record at position 5 holds 5, so fresh words come back in file order.
		assertEquals(5, ((IntRecord) fresh.get(5)).value);
		BookInfo info = ReviewScheduler2.stats(records, TODAY);
		assertEquals(6, info.zeroCount);
		assertEquals(6, info.total);
		assertNull(ReviewScheduler2.stats(tmp.getRoot() + "/none", TODAY));
		assertEquals(-1, ReviewScheduler2.extend(tmp.getRoot() + "/none", 2));
	}

	@Test
	public void judgementsAreWrittenAndTheWindowMovesOn() {
		ReviewScheduler2 loop = new ReviewScheduler2();
		loop.setPath(records);
		loop.current = TODAY;
		// load returns the number of words taken into the window, 3.
		assertEquals(3, loop.load(0, 3, false));
		assertEquals(0, loop.currentLevel());
		// record returns how many words remain: 3 minus the word judged 4 is 2; judgement 2 keeps
		// its word, still 2; judgement 1 drops one more, leaving 1.
		assertEquals(2, loop.record(4)); // known already: leaves the window
		assertEquals(2, loop.record(2)); // not known: comes back after one other word
		assertEquals(2, loop.currentLevel());
		assertEquals(1, loop.record(1)); // known at first sight: leaves the window
		assertEquals(1, loop.currentLevel());

		BookInfo info = ReviewScheduler2.stats(records, TODAY);
		assertEquals(1, info.oneFourCount);
		assertEquals(2, info.twoCount);
		assertEquals(1, info.zeroCount);
		assertEquals(3, info.matchCount);
		assertEquals(2, ReviewScheduler2.select(records, 2, TODAY).size());
		assertEquals(3, ReviewScheduler2.select(records, 6, TODAY).size());
	}

	@Test
	public void aWordLearnedComesDueTheNextDayAndTheDaysOfStudyAreCounted() {
		// One word known at first sight eleven days back is due a day later, when the first
		// interval of 1 has passed.
		study(TODAY - 11, 1);
		assertEquals(0, ReviewScheduler2.stats(records, TODAY - 11).windowCount);
		assertEquals(1, ReviewScheduler2.stats(records, TODAY - 10).windowCount);
		assertEquals(1, ReviewScheduler2.select(records, 8, TODAY - 10).size());
		study(TODAY, 1);
		// Study days TODAY - 11 through TODAY inclusive span 11 + 1 = 12 days.
		assertEquals(12, ReviewScheduler2.stats(records, TODAY).rangeSpan);
	}

	@Test
	public void anInterruptedSessionIsSavedAndResumed() {
		ReviewScheduler2 loop = new ReviewScheduler2();
		loop.setPath(records);
		loop.current = TODAY;
		loop.load(4, 3, false);
		int head = loop.currentLevel();
		// The session file name carries today's day number.
		String session = tmp.getRoot() + "/mnw" + TODAY + ".llr";
		// save returns the number of words written, 3, giving a 12-byte file.
		assertEquals(3, loop.save(session));
		assertEquals(12, new File(session).length());

		ReviewScheduler2 resumed = new ReviewScheduler2();
		resumed.setPath(records);
		// read restores the window without current being set, and the head word's level comes back
		// the same; a missing file gives -1.
		assertEquals(3, resumed.read(session));
		assertEquals(head, resumed.currentLevel());
		assertEquals(-1, resumed.read(tmp.getRoot() + "/missing.llr"));
	}

	/**
	 * AppState fields must be set before setup(), which runs the activity's creation that reads
	 * them.
	 */
	private ActivityTodayTask todayTask() {
		AppState.recordFilePath = records;
		AppState.dayCount = 4;
		return Robolectric.buildActivity(ActivityTodayTask.class).setup().get();
	}

	private Intent pick(ActivityTodayTask task, int row) {
		ListView list = task.listTasks;
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowActivity shadow = shadowOf(task);
		assertTrue(task.isFinishing());
		// The picked row finishes the screen with result code 110 and returns its choice in the
		// result intent.
		assertEquals(110, shadow.getResultCode());
		return shadow.getResultIntent();
	}

	@Test
	public void todaysPlanOffersNewWordsFirstThenTheDueReviews() {
		ActivityTodayTask task = todayTask();
		// With nothing studied the plan holds a single item of type 0, and the hint shows the
		// no-reviews text.
		assertEquals("[0]", task.itemTypes.toString());
		assertEquals("今天没有需要复习的单词", task.txtHint.getText().toString());

		// Three words judged the day before make the review item (type 1) come first, ahead of
		// types 0 and 3.
		study(TODAY - 1, 1, 2, 1);
		task = todayTask();
		assertEquals("[1, 0, 3]", task.itemTypes.toString());
		assertEquals("复习遗忘临界点或易忘的单词（共 3 个）", task.itemTexts.get(0));
		Intent result = pick(task, 0);
		assertEquals(1, result.getIntExtra("TaskType", 0));
		// A review pick carries TaskType 1 and TaskWordNum -1.
		assertEquals(-1, result.getIntExtra("TaskWordNum", 0));
	}

	@Test
	public void withNothingLeftTodaysPlanStillStartsARandomRound() {
		// All four words known on the same day leave only the type 4 item.
		study(TODAY, 4, 4, 4, 4);
		ActivityTodayTask task = todayTask();
		assertEquals("[4]", task.itemTypes.toString());
		Intent result = pick(task, 0);
		assertEquals(4, result.getIntExtra("TaskType", 0));
	}
}
