/*
 * Drives ActivityChoice under Robolectric from the screens that start it. Each test reaches it
 * from ActivityMain or ActivityListWords and rebuilds it with open from the intent that screen
 * started. Questions are answered through answer and next, which click an option button and OK.
 * The shared controller field lets the @After method tear down whichever screen a test built.
 * Results go back to the starting screen by hand through receiveResult, and that is where the
 * wrong-word list opens and the estimate's book is restored.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import java.util.HashSet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** ActivityChoice: the exam tab's test, choice practice from the word list, the vocabulary estimate. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {
	/**
	 * Set by each test that opens the screen. It stays null when a test fails before open, which
	 * is why closeChoice checks it.
	 */
	ActivityController<ActivityChoice> controller;

	/** Destroying the screen stops its timers, which would keep the main looper busy. */
	@After
	public void closeChoice() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String lastDialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Picks the right option or the one after it and presses OK; a right answer moves on alone. */
	static void answer(ActivityChoice choice, boolean right) {
		// There are five options, so a wrong pick takes the next index and wraps round: with
		// correctIndex 4 it picks option 0.
		choice.choiceButtons[right ? choice.correctIndex : (choice.correctIndex + 1) % 5].performClick();
		choice.findViewById(R.id.btOk).performClick();
		// Only a right answer moves on by itself, so only then does it wait, up to 5 seconds, for
		// answered to clear or the screen to finish. A wrong answer leaves the question graded and
		// open until next presses OK.
		if (right)
			AppStart.waitFor(() -> !choice.answered || choice.isFinishing(), 5000);
	}

	/** The user book "生词" holds the word with the book's phonetic and meaning. */
	static void assertSaved(String word, String meaning) {
		WordBook saved = new WordBook();
		saved.filePath = AppUtils.getBookPath() + "/您自建的书本/zj生词";
		saved.loadEntries();
		// The saved word is expected as the book's last entry.
		WordItem item = saved.allEntries.get(saved.allEntries.size() - 1);
		assertEquals(word, item.word);
		assertEquals(meaning, item.meaning);
		// The phonetic is checked against the current book's entry for the same word; with no such
		// entry it goes unchecked.
		for (WordItem w : AppState.settings.allEntries)
			if (w.word.equals(word))
				assertEquals(w.phonetic, item.phonetic);
	}

	/** Builds the ActivityChoice that from has started. */
	static ActivityController<ActivityChoice> open(Activity from) {
		Intent intent = AppStart.nextStarted(from);
		assertEquals(ActivityChoice.class.getName(), intent.getComponent().getClassName());
		// setup runs the start-up lifecycle, so the first question and its timer are live when
		// this returns.
		return Robolectric.buildActivity(ActivityChoice.class, intent).setup();
	}

	static void next(ActivityChoice choice) {
		// Pressing OK after a graded answer moves to the next question.
		choice.findViewById(R.id.btOk).performClick();
	}

	@Test
	public void examTabTestIsTimedScoredAndOffersTheWrongWords() {
		ActivityMain main = AppStart.start();
		main.findViewById(R.id.radio2).performClick();
		AppStart.settle();
		ListView rows = (ListView) main.findViewById(R.id.lvActions);
		assertEquals("全书单词(60词)", rows.getAdapter().getItem(0));
		shadowOf(rows).performItemClick(0);
		// The first choice in the dialog that the row opens starts the choice test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		controller = open(main);
		ActivityChoice choice = controller.get();
		assertEquals("选择题测验", text(choice, R.id.txtTitle));
		assertEquals("共60题 | 还有60题", text(choice, R.id.txtStatus));
		assertTrue(text(choice, R.id.txtTimer).matches("还剩\\d秒"));

		// Seven seconds without an answer grade the question as it stands: wrong.
		AppStart.waitFor(() -> choice.answered, 10000);
		assertEquals("对0题 | 错1题", text(choice, R.id.txtRightNum));
		// After the timeout the right option is shown checked.
		assertTrue(choice.choiceButtons[choice.correctIndex].isChecked());
		next(choice);
		// Question 1 timed out, questions 2 to 5 are right, 6 to 59 are wrong and the 60th is
		// wrong. That gives 1 + 54 + 1 = 56 wrong and 4 right, and 4/60 ≈ 6.7% shows as 7%.
		for (int i = 1; i < 5; i++)
			answer(choice, true);
		for (int i = 5; i < 59; i++) {
			answer(choice, false);
			next(choice);
		}
		answer(choice, false);
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		next(choice);
		assertEquals("共 60 题, 做错 56题, 正确率7%", lastDialog());
		assertTrue(choice.isFinishing());
		// recentWords holds the 56 missed words.
		assertEquals(56, AppState.recentWords.size());

		// Back on the main screen the wrong words are offered as a list.
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		// The result is delivered to main by hand; with the score dialog accepted, main then
		// starts ActivityListWords with TestMode set to Yes.
		shadowOf(main).receiveResult(new Intent(main, ActivityChoice.class), 0, null);
		Intent list = AppStart.nextStarted(main);
		assertEquals(ActivityListWords.class.getName(), list.getComponent().getClassName());
		assertEquals("Yes", list.getStringExtra("TestMode"));
	}

	@Test
	public void practiceFromTheListAsksWrongWordsAgainUntilNoneIsWrong() {
		ActivityMain main = AppStart.start();
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(1);
		ActivityListWords list = AppStart.follow(main, ActivityListWords.class);
		list.findViewById(R.id.btFunctions).performClick();
		// With 5 given as the input, the practice started from the functions list has five
		// questions.
		AppStart.answerInput("5");
		shadowOf(list.functionsList).performItemClick(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		controller = open(list);
		ActivityChoice choice = controller.get();
		assertEquals("选择题练习", text(choice, R.id.txtTitle));
		assertEquals("第1轮 | 共5题 | 还有5题", text(choice, R.id.txtStatus));

		// Word mode: the meaning is asked, five different words are offered, one of them right.
		assertEquals("n. 苹果", text(choice, R.id.txtProblem));
		// A set drops duplicates, so a size of 5 shows that the five option texts all differ.
		HashSet<String> options = new HashSet<>();
		for (int i = 0; i < 5; i++)
			options.add(choice.choiceButtons[i].getText().toString());
		assertEquals(5, options.size());
		assertEquals("apple", choice.choiceButtons[choice.correctIndex].getText().toString());

		// apple is missed in round 1.
		answer(choice, false);
		assertEquals("对0题 | 错1题", text(choice, R.id.txtRightNum));
		// The word's mark, detail, similar words and saving to a user book.
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE);
		choice.findViewById(R.id.txtBtMark).performClick();
		// Item 3 of the mark list sets the shown mark to 3, and progressCounts[0] reads 3.
		shadowOf(choice.markList).performItemClick(3);
		assertEquals("3", text(choice, R.id.txtBtMark));
		assertEquals(3, AppState.progressCounts[0]);
		choice.findViewById(R.id.btFunctions).performClick();
		// Item 0 of the function list starts a search for the word, and item 2 passes it as
		// OriWord. Item 1 asks for a user book, answered below with the UserBook extra.
		shadowOf(choice.functionList).performItemClick(0);
		assertEquals("apple", shadowOf(choice).getNextStartedActivity().getStringExtra("SearchingWord"));
		choice.findViewById(R.id.btFunctions).performClick();
		shadowOf(choice.functionList).performItemClick(2);
		assertEquals("apple", shadowOf(choice).getNextStartedActivity().getStringExtra("OriWord"));
		choice.findViewById(R.id.btFunctions).performClick();
		shadowOf(choice.functionList).performItemClick(1);
		Intent save = shadowOf(choice).getNextStartedActivity();
		shadowOf(choice).receiveResult(save, Activity.RESULT_OK, new Intent().putExtra("UserBook", "生词"));
		assertSaved("apple", "n. 苹果");
		next(choice);
		// The second word is missed as well and words 3 to 5 are right, so round 2 holds the two
		// missed words, apple first.
		answer(choice, false);
		next(choice);
		for (int i = 2; i < 5; i++)
			answer(choice, true);
		assertEquals("第2轮 | 共2题 | 还有2题", text(choice, R.id.txtStatus));
		assertEquals("n. 苹果", text(choice, R.id.txtProblem));
		answer(choice, true);
		// Missing the second word again leaves it alone in round 3, and its problem contains 书.
		answer(choice, false);
		next(choice);
		assertEquals("第3轮 | 共1题 | 还有1题", text(choice, R.id.txtStatus));
		assertTrue(text(choice, R.id.txtProblem).contains("书"));
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		answer(choice, true);
		assertEquals("选择练习结束", lastDialog());
		assertTrue(choice.isFinishing());
	}

	@Test
	public void vocabularyEstimateRestoresTheBook() {
		ActivityMain main = AppStart.start();
		String book = AppState.settings.filePath;
		main.findViewById(R.id.btFunctions).performClick();
		shadowOf(main.popupList).performItemClick(5);
		controller = open(main);
		ActivityChoice choice = controller.get();
		assertEquals("词汇量评估", text(choice, R.id.txtTitle));
		// While the estimate runs, the current book is switched to the one ending in /all; the
		// path saved beforehand is compared once the result comes back.
		assertTrue(AppState.settings.filePath.endsWith("/all"));
		// There are fifty questions in all: 10 right, then 40 wrong counting the last one.
		for (int i = 0; i < 10; i++)
			answer(choice, true);
		for (int i = 10; i < 49; i++) {
			answer(choice, false);
			next(choice);
		}
		answer(choice, false);
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE);
		next(choice);
		assertEquals("您的词汇量大约为4064，是否分享Niubility到微信朋友圈？", lastDialog());
		// The estimate finishes with result code 290; on receiving it, main puts the saved book
		// back.
		assertEquals(290, shadowOf(choice).getResultCode());
		shadowOf(main).receiveResult(new Intent(main, ActivityChoice.class), 290, shadowOf(choice).getResultIntent());
		assertEquals(book, AppState.settings.filePath);
		assertEquals(60, AppState.dayCount);
	}

	@Test
	public void backDuringTheEstimateStillRestoresTheBook() {
		ActivityMain main = AppStart.start();
		String book = AppState.settings.filePath;
		main.findViewById(R.id.btFunctions).performClick();
		shadowOf(main.popupList).performItemClick(5);
		controller = open(main);
		// Leaving early still sets result 290, so main restores the book just the same.
		controller.get().onBackPressed();
		assertEquals(290, shadowOf(controller.get()).getResultCode());
		shadowOf(main).receiveResult(new Intent(main, ActivityChoice.class), 290, shadowOf(controller.get()).getResultIntent());
		assertEquals(book, AppState.settings.filePath);
	}
}
