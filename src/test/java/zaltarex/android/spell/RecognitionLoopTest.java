/*
 * Drives the recognition loop from the main screen, as a user would. Each run opens today's task,
 * picks a task, queues the answer to any count prompt, and hands the task's result back to
 * ActivityMain, which then starts ActivityRenzhiLoop. The tests check grading and the refusal to
 * grade early, sample and root display, the records and saved session a mid-way exit leaves, and
 * resuming that session. They also check a word that lacks samples, checkbox settings kept between
 * runs, saving a word to a user book, and the first word each task type starts on.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** The recognition loop (ActivityRenzhiLoop), entered from the main screen's first tab. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionLoopTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void tapRow(ActivityMain main, int row) {
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(row);
	}

	/** Start row, today's task "new words" with the given count; returns the loop's controller. */
	static ActivityController<ActivityRenzhiLoop> openNewWords(ActivityMain main, String count) {
		tapRow(main, 0);
		Intent taskIntent = AppStart.nextStarted(main);
		// Row 0 opens today's task; its first item must be type 0, the new-words task.
		ActivityTodayTask today = Robolectric.buildActivity(ActivityTodayTask.class, taskIntent).setup().get();
		assertEquals(Integer.valueOf(0), today.itemTypes.get(0));
		// The count is queued before the tap that opens its prompt.
		AppStart.answerInput(count);
		shadowOf(today.listTasks).performItemClick(0);
		AppStart.settle();
		ShadowActivity task = shadowOf(today);
		// Under Robolectric an activity result must be delivered by hand; ActivityMain starts the
		// loop only on receiving it.
		shadowOf(main).receiveResult(taskIntent, task.getResultCode(), task.getResultIntent());
		Intent loopIntent = AppStart.nextStarted(main);
		assertEquals(ActivityRenzhiLoop.class.getName(), loopIntent.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityRenzhiLoop.class, loopIntent).setup();
	}

	@Test
	public void gradesWordsWritesRecordsAndResumesTheRest() {
		ActivityMain main = AppStart.start();
		ActivityController<ActivityRenzhiLoop> controller = openNewWords(main, "12");
		ActivityRenzhiLoop loop = controller.get();
		assertEquals("apple", text(loop, R.id.txtWord));
		assertEquals("还有 12 词", text(loop, R.id.txtStatus));
		assertFalse(text(loop, R.id.txtMean).contains("苹果"));

		// Grading before the meaning is shown is refused.
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		tap(loop, R.id.btKnow);
		// The refusal dialog starts with 请先点, and the word stays on apple.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("请先点"));
		assertEquals("apple", text(loop, R.id.txtWord));

		// The sample waits behind ">>>" until tapped; the meaning brings its translation.
		assertEquals(">>>", text(loop, R.id.txtESample1));
		tap(loop, R.id.txtESample1);
		assertTrue(text(loop, R.id.txtESample1).contains("apple"));
		// Tapping the meaning also fills the Chinese sample line.
		tap(loop, R.id.txtMean);
		assertEquals("n. 苹果", text(loop, R.id.txtMean));
		assertTrue(text(loop, R.id.txtCSample1).contains("苹果"));
		tap(loop, R.id.btKnow);
		assertEquals("book", text(loop, R.id.txtWord));
		tap(loop, R.id.txtMean);
		tap(loop, R.id.btNotKnow);

		// Up to "teacher": "book" known today, the others done for good.
		int done = 0;
		while (!text(loop, R.id.txtWord).equals("teacher")) {
			boolean book = text(loop, R.id.txtWord).equals("book");
			tap(loop, R.id.txtMean);
			tap(loop, book ? R.id.btTodayKnow : R.id.btDone);
			if (!book)
				done++;
		}
		// Twelve words run as apple known, book not known, and then six words done before teacher;
		// book comes back and is graded known today each time.
		assertEquals(6, done);
		tap(loop, R.id.txtMean);
		assertEquals("词根：teach 教 + -er 表示人", text(loop, R.id.txtWordRoot));
		tap(loop, R.id.txtBtShowWordRootSamples);
		assertTrue(text(loop, R.id.txtWordRootSamples).startsWith("同根词：teach"));

		// Leaving mid-way: the grades are in the records, the rest of the session is saved.
		tap(loop, R.id.txtBtReturn);
		controller.pause().stop().destroy();
		int day = AppUtils.daysSince1899();
		BookInfo stats = ReviewScheduler2.stats(AppState.historyDir + "/mall", day);
		// Eight words have records: apple, book and the six done words. The six done words make up
		// oneFourCount.
		assertEquals(8, stats.matchCount);
		assertEquals(6, stats.oneFourCount);
		File session = new File(AppState.historyDir + "/mnw" + day + ".llr");
		// The saved session is four ints of four bytes each: teacher and the three words after it.
		assertEquals(4 * 4, session.length());
		// The loop's result makes ActivityMain refresh, so row 5 shows the six words graded done.
		shadowOf(main).receiveResult(new Intent(main, ActivityRenzhiLoop.class), 0, null);
		AppStart.settle();
		assertEquals("本来就会的单词(6词)", ((ListView) main.findViewById(R.id.lvActions)).getAdapter().getItem(5));

		// The next start offers the rest, and "yes" resumes it where it stopped.
		tapRow(main, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ActivityRenzhiLoop resumed = AppStart.follow(main, ActivityRenzhiLoop.class);
		assertEquals("teacher", text(resumed, R.id.txtWord));
		// Yes resumes at teacher with the 4 remaining words and deletes the session file.
		assertEquals("还有 4 词", text(resumed, R.id.txtStatus));
		assertFalse(session.exists());
	}

	@Test
	public void aWordTheDictionaryLacksShowsNoSamplesOfTheWordBefore() {
		ArrayList<WordItem> words = new ArrayList<>();
		words.add(new WordItem("apple", "n. 苹果", "[ˈæpl]"));
		// A word missing from the dictionary, placed after one that has samples.
		words.add(new WordItem("qwertyz", "n. 无", "[]"));
		ActivityRenzhiLoop loop = openNewWords(AppStart.startWithUserBook("无例句", words), "2").get();
		assertEquals(">>>", text(loop, R.id.txtESample1));
		tap(loop, R.id.txtMean);
		tap(loop, R.id.btNotKnow);
		assertEquals("qwertyz", text(loop, R.id.txtWord));
		// The sample line is emptied, not left showing the previous word's sample.
		assertEquals("", text(loop, R.id.txtESample1));
	}

	@Test
	public void checkBoxesAreKeptAndTheWordIsSaved() {
		ActivityMain main = AppStart.start();
		ActivityController<ActivityRenzhiLoop> controller = openNewWords(main, "3");
		ActivityRenzhiLoop loop = controller.get();
		CheckBox showWord = (CheckBox) loop.findViewById(R.id.ckShowWord);
		CheckBox showSample = (CheckBox) loop.findViewById(R.id.ckShowSample);
		// One click each turns showWord off and showSample on, as the fresh loop below finds them.
		showWord.performClick();
		showSample.performClick();
		tap(loop, R.id.txtMean);
		tap(loop, R.id.btNotKnow);
		// The next word is hidden until tapped; its samples show at once.
		assertEquals("? ? ? ?", text(loop, R.id.txtWord));
		assertTrue(text(loop, R.id.txtESample1).contains("book"));
		tap(loop, R.id.txtWord);
		assertEquals("book", text(loop, R.id.txtWord));
		// The word on screen saved to a user book keeps its phonetic and meaning.
		tap(loop, R.id.btFunctions);
		shadowOf(loop.functionList).performItemClick(1);
		Intent save = shadowOf(loop).getNextStartedActivity();
		// Choosing the user book 生词 as the result saves the word shown with its phonetic and
		// meaning.
		shadowOf(loop).receiveResult(save, Activity.RESULT_OK, new Intent().putExtra("UserBook", "生词"));
		ChoiceTest.assertSaved("book", "n. 书；v. 预订");
		controller.pause().stop().destroy();

		// A loop started with no intent still reads the two checkbox settings saved by the last
		// one.
		ActivityRenzhiLoop again = Robolectric.buildActivity(ActivityRenzhiLoop.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.ckShowWord)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.ckShowSample)).isChecked());
	}

	@Test
	public void everyTaskTodayOffersStartsTheLoopOnAWord() {
		ActivityMain main = AppStart.start();
		// Yesterday apple, book and cat were studied, today dog and water.
		int today = AppUtils.daysSince1899();
		int[][] days = {{today - 1, 1, 2, 1}, {today, 2, 5}};
		for (int[] day : days) {
			ReviewScheduler2 records = new ReviewScheduler2();
			records.setPath(AppState.historyDir + "/mall");
			records.current = day[0];
			// Loads one new word for each judgement after the day number, then grades them in
			// order.
			records.load(0, day.length - 1, false);
			for (int i = 1; i < day.length; i++)
				records.record(day[i]);
		}
		tapRow(main, 0);
		Intent taskIntent = AppStart.nextStarted(main);
		ActivityTodayTask task = Robolectric.buildActivity(ActivityTodayTask.class, taskIntent).setup().get();
		// The task types follow from these records, and the rows below are tapped in the same
		// order.
		assertEquals("[1, 0, 5, 3]", task.itemTypes.toString());
		// Due reviews, the next new word, today's word still learning, any word learning.
		String[][] words = {{"apple", "book", "cat"}, {"house"}, {"dog"}, {"apple", "book", "cat", "dog", "water"}};
		for (int row = 0; row < 4; row++) {
			// Types 0 and 3 ask for a word count, so 1 is queued before the tap.
			if (task.itemTypes.get(row) == 0 || task.itemTypes.get(row) == 3)
				AppStart.answerInput("1");
			shadowOf(task.listTasks).performItemClick(row);
			AppStart.settle();
			// Result code 110 is handed back with the task's intent so ActivityMain starts the
			// loop.
			shadowOf(main).receiveResult(taskIntent, 110, shadowOf(task).getResultIntent());
			ActivityController<ActivityRenzhiLoop> loop = Robolectric.buildActivity(ActivityRenzhiLoop.class,
					AppStart.nextStarted(main)).setup();
			// The loop's first word must be among the words expected for the task in that row.
			assertTrue(Arrays.asList(words[row]).contains(text(loop.get(), R.id.txtWord)));
			loop.pause().stop().destroy();
		}
	}
}
