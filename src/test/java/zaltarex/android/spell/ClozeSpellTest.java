/*
 * Runs ActivityClozeSpell from two places: the word list's practice, and the exam tab of a
 * one-word user book. Answers are typed and submitted through SpellLoopTest's helpers. Grading and
 * moving on happen after a delay, so each step waits in awaitNext until the word index or round
 * changes or the screen finishes. Screens the tests open are closed afterwards by
 * AppStart.closeAll.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloze practice (ActivityClozeSpell): the dictionary's example sentence with the word blanked. */
@RunWith(RobolectricTestRunner.class)
public class ClozeSpellTest {

	@After
	public void closeScreens() {
		AppStart.closeAll();
	}

	static String text(ActivityClozeSpell a, int id) {
		return SpellLoopTest.text(a, id);
	}

	static void awaitNext(ActivityClozeSpell cloze) {
		// Index and round are captured before the wait, so any change ends it: the next word of a
		// round, the first word of a new round, or the end. The wait is limited to 10 seconds.
		final int index = cloze.index, round = cloze.round;
		AppStart.waitFor(() -> cloze.index != index || cloze.round != round || cloze.isFinishing(), 10000);
	}

	@Test
	public void blankedSentenceTranslationOnDemandRightAndWrong() {
		ActivityMain main = AppStart.start();
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(1);
		ActivityListWords list = AppStart.follow(main, ActivityListWords.class);
		list.findViewById(R.id.btFunctions).performClick();
		// Two words are given for the practice, which matches 共2词 in the status.
		AppStart.answerInput("2");
		BooksTest.pick(list.functionsList, "例句填空");
		ActivityClozeSpell cloze = AppStart.follow(list, ActivityClozeSpell.class);
		assertEquals("第1轮|共2词|还有2词", text(cloze, R.id.txtStatus));
		assertEquals("I eat an  ______  every morning.", text(cloze, R.id.txtESentence));
		assertEquals("我每天早上吃一个苹果。", text(cloze, R.id.txtCSentence));
		cloze.findViewById(R.id.ckShowChinese).performClick(); // from the next sentence on: on demand

		SpellLoopTest.type(cloze, "apple");
		SpellLoopTest.done(cloze);
		// A right answer shows the right/wrong image before moving on.
		assertEquals(View.VISIBLE, cloze.findViewById(R.id.imgRightWrong).getVisibility());
		awaitNext(cloze);
		assertEquals("This  ______  is very interesting.", text(cloze, R.id.txtESentence));
		// With on-demand translation, the placeholder stays until the line is tapped.
		assertEquals("请点击此处显示句子中文", text(cloze, R.id.txtCSentence));
		cloze.findViewById(R.id.txtCSentence).performClick();
		assertEquals("这本书很有趣。", text(cloze, R.id.txtCSentence));

		// Wrong: the answer fills the blank; typing again blanks it; the word stays missed.
		SpellLoopTest.type(cloze, "bok");
		SpellLoopTest.done(cloze);
		assertEquals("This book is very interesting.", text(cloze, R.id.txtESentence));
		SpellLoopTest.type(cloze, "b");
		assertEquals("This  ______  is very interesting.", text(cloze, R.id.txtESentence));
		SpellLoopTest.type(cloze, "ook");
		// Retyping the right spelling moves on, but the word was already missed, so round 2 holds
		// only book.
		SpellLoopTest.done(cloze);
		awaitNext(cloze);
		assertEquals("第2轮|共1词|还有1词", text(cloze, R.id.txtStatus));

		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		SpellLoopTest.type(cloze, "book");
		SpellLoopTest.done(cloze);
		awaitNext(cloze);
		assertEquals("例句填空结束", SpellPracticeTest.lastDialog());
		assertTrue(cloze.isFinishing());
	}

	@Test
	public void wordWithoutSentenceFallsBackToItsMeaningInATest() {
		ArrayList<WordItem> words = new ArrayList<>();
		// A single user-book word with no sample sentence in the dictionary.
		words.add(new WordItem("ample", "adj. 充足的", "[ˈæmpl]"));
		ActivityMain main = AppStart.startWithUserBook("生词", words);
		main.findViewById(R.id.radio2).performClick();
		AppStart.settle();
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(0);
		// Item 3 of the exam dialog starts cloze spelling; in this test mode the mark button is
		// hidden.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ActivityClozeSpell cloze = AppStart.follow(main, ActivityClozeSpell.class);
		assertEquals(View.GONE, cloze.findViewById(R.id.txtBtMark).getVisibility());
		assertEquals("无例句，请按下面的单词解释拼写单词", text(cloze, R.id.txtESentence));
		assertEquals("adj. 充足的", text(cloze, R.id.txtCSentence));

		// A perfect test is scored and, if the user wants, shared.
		int shared = WXAPIFactory.sent.size();
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		SpellLoopTest.type(cloze, "ample");
		SpellLoopTest.done(cloze);
		awaitNext(cloze);
		// One word spelled right gives 100%.
		assertTrue(SpellPracticeTest.lastDialog().startsWith("共1题, 正确率100%"));
		assertTrue(cloze.isFinishing());
		// Counting sent messages beforehand isolates the one new message that the positive answer
		// sends; its title names the user book as 《zj生词》.
		assertEquals(shared + 1, WXAPIFactory.sent.size());
		assertTrue(WXAPIFactory.sent.get(shared).message.title.contains("《zj生词》"));
	}
}
