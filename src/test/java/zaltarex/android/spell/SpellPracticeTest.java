package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Spelling practice (ActivitySpell): from the word list's menu, and as the exam tab's spelling test. */
@RunWith(RobolectricTestRunner.class)
public class SpellPracticeTest {

	@After
	public void closeScreens() {
		AppStart.closeAll();
	}

	static String text(ActivitySpell a, int id) {
		return SpellLoopTest.text(a, id);
	}

	static String lastDialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits for the screen's timer to bring the next word (or the end). */
	static void awaitNext(ActivitySpell spell) {
		final int index = spell.index, round = spell.round;
		AppStart.waitFor(() -> spell.index != index || spell.round != round || spell.isFinishing(), 10000);
	}

	@Test
	public void practiceGradesSkipsAndRepeatsTheMissedWords() throws InterruptedException {
		ActivityMain main = AppStart.start();
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(1);
		ActivityListWords list = AppStart.follow(main, ActivityListWords.class);
		list.findViewById(R.id.btFunctions).performClick();
		AppStart.answerInput("3");
		BooksTest.pick(list.functionsList, "拼写练习");
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE); // the hint, not again
		ActivitySpell spell = AppStart.follow(list, ActivitySpell.class);
		assertTrue(lastDialog().startsWith("请输入单词"));
		assertEquals("第1轮|共3词|还有3词", text(spell, R.id.txtStatus));
		assertEquals("请拼写或点此显示单词", text(spell, R.id.txtWord));
		assertEquals("n. 苹果", text(spell, R.id.txtMean));

		// Right: the tick shows, the next word comes by itself, once even if 完成 is pressed twice.
		SpellLoopTest.type(spell, "apple ");
		SpellLoopTest.done(spell);
		SpellLoopTest.done(spell);
		assertEquals(View.VISIBLE, spell.findViewById(R.id.imgRightWrong).getVisibility());
		awaitNext(spell);
		assertEquals("第1轮|共3词|还有2词", text(spell, R.id.txtStatus));
		// no second timer ticks on towards the word after
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500); // real time, in which a timer ticks
		assertFalse(spell.uiHandler.hasMessages(200));

		// Wrong: the word is shown; 完成 again goes on.
		SpellLoopTest.type(spell, "bok");
		SpellLoopTest.done(spell);
		assertEquals("book", text(spell, R.id.txtWord));
		assertEquals(View.VISIBLE, spell.findViewById(R.id.txtBtMark).getVisibility());
		SpellLoopTest.done(spell);
		assertEquals("cat", spell.currentWord);

		// Skip counts as right.
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		spell.findViewById(R.id.btSkip).performClick();
		assertTrue(lastDialog().startsWith("点“跳过”"));

		// A second round of the missed word, then the end.
		assertEquals("第2轮|共1词|还有1词", text(spell, R.id.txtStatus));
		assertEquals("book", spell.currentWord);
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		SpellLoopTest.type(spell, "book");
		SpellLoopTest.done(spell);
		awaitNext(spell);
		assertEquals("单词拼写结束", lastDialog());
		assertTrue(spell.isFinishing());
	}

	@Test
	public void examSpellingTestIsTimedScoredAndOffersTheWrongWords() {
		AppStart.start();
		MainScreenTest.study(AppState.historyDir + "/sall", AppUtils.daysSince1899(), 2, 2);
		ActivityMain main = AppStart.start();
		main.findViewById(R.id.radio2).performClick();
		AppStart.settle();
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(4); // spelling: learning
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ActivitySpell spell = AppStart.follow(main, ActivitySpell.class);
		assertEquals("第1轮|共2词|还有2词", text(spell, R.id.txtStatus));
		assertEquals(View.INVISIBLE, spell.findViewById(R.id.btSkip).getVisibility());

		SpellLoopTest.type(spell, spell.currentWord);
		SpellLoopTest.done(spell);
		awaitNext(spell);
		String missed = spell.currentWord;
		SpellLoopTest.type(spell, "x");
		SpellLoopTest.done(spell);
		assertEquals(missed, text(spell, R.id.txtWord));
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		awaitNext(spell);
		assertEquals("共 2 题, 做错 1题, 正确率50%", lastDialog());
		assertTrue(spell.isFinishing());
		assertEquals(1, AppState.recentWords.size());

		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		shadowOf(main).receiveResult(spell.getIntent(), 0, null);
		Intent wrong = AppStart.nextStarted(main);
		assertEquals(ActivityListWords.class.getName(), wrong.getComponent().getClassName());
		assertEquals("Yes", wrong.getStringExtra("TestMode"));
	}
}
