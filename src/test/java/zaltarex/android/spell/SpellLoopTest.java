package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The spelling loop (ActivitySpellLoop), entered from the main screen's second tab and typed on the app's keyboard. */
@RunWith(RobolectricTestRunner.class)
public class SpellLoopTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types on the screen's own keyboard: each character's key code, as the keyboard sends it. */
	static void type(SpellActivity a, String keys) {
		KeyboardActionListener listener = new KeyboardActionListener(a.keyboardHelper);
		for (char c : keys.toCharArray())
			listener.onKey(c, new int[]{c});
	}

	/** The keyboard's 完成 key. */
	static void done(SpellActivity a) {
		new KeyboardActionListener(a.keyboardHelper).onKey(-3, new int[]{-3});
	}

	static void tapRow(ActivityMain main, int row) {
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(row);
	}

	@Test
	public void spellsRightWrongAndAfterAMissWritesRecordsAndResumes() {
		ActivityMain main = AppStart.start();
		main.findViewById(R.id.radio1).performClick();
		AppStart.settle();
		tapRow(main, 0);
		Intent taskIntent = AppStart.nextStarted(main);
		ActivityTodayTask today = Robolectric.buildActivity(ActivityTodayTask.class, taskIntent).setup().get();
		AppStart.answerInput("4");
		shadowOf(today.listTasks).performItemClick(0);
		AppStart.settle();
		ShadowActivity task = shadowOf(today);
		shadowOf(main).receiveResult(taskIntent, task.getResultCode(), task.getResultIntent());
		Intent loopIntent = AppStart.nextStarted(main);
		assertEquals(ActivitySpellLoop.class.getName(), loopIntent.getComponent().getClassName());
		ActivityController<ActivitySpellLoop> controller = Robolectric.buildActivity(ActivitySpellLoop.class, loopIntent).setup();
		ActivitySpellLoop loop = controller.get();
		assertEquals("还有 4 词", text(loop, R.id.txtStatus));
		assertEquals("请先拼写或点此显示单词", text(loop, R.id.txtWord));
		assertEquals("n. 苹果", text(loop, R.id.txtMean));

		// Grading before the word is shown is refused.
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		loop.findViewById(R.id.btKnow).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("请先拼写"));

		// Right at the first try: known, the next word comes.
		type(loop, "apple");
		done(loop);
		assertEquals("book", loop.currentWord);
		assertEquals("还有 3 词", text(loop, R.id.txtStatus));

		// A miss shows the word; typing again hides it, right after the miss moves on.
		type(loop, "bok");
		done(loop);
		assertEquals("book", text(loop, R.id.txtWord));
		assertEquals(0, ((EditText) loop.findViewById(R.id.edWord)).getSelectionStart());
		type(loop, "book");
		assertEquals("book", ((EditText) loop.findViewById(R.id.edWord)).getText().toString());
		assertEquals("请先拼写或点此显示单词", text(loop, R.id.txtWord));
		done(loop);
		assertEquals("cat", loop.currentWord);

		// Wrong: the word is shown and the grading buttons take it.
		type(loop, "kat");
		done(loop);
		assertEquals("cat", text(loop, R.id.txtWord));
		loop.findViewById(R.id.btDone).performClick();
		// "book", missed once, comes back after one other word.
		assertEquals("book", loop.currentWord);

		// Leaving: the judgements are in the spelling records, the rest of the window is kept.
		loop.findViewById(R.id.txtBtReturn).performClick();
		controller.pause().stop().destroy();
		int day = AppUtils.daysSince1899();
		BookInfo stats = ReviewScheduler2.stats(AppState.historyDir + "/sall", day);
		assertEquals(3, stats.matchCount);
		assertEquals(2, stats.twoCount);
		assertEquals(1, stats.oneFourCount);
		File session = new File(AppState.historyDir + "/snw" + day + ".llr");
		assertEquals(2 * 4, session.length());
		shadowOf(main).receiveResult(loopIntent, 0, null);
		AppStart.settle();
		assertEquals("今日新学的单词(3词)", ((ListView) main.findViewById(R.id.lvActions)).getAdapter().getItem(6));

		// The next start offers the rest and resumes it.
		tapRow(main, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ActivitySpellLoop resumed = AppStart.follow(main, ActivitySpellLoop.class);
		assertEquals("还有 2 词", text(resumed, R.id.txtStatus));
		assertFalse(session.exists());
	}
}
