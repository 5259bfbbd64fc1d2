package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game tab's match game (ActivityMatchGame). */
@RunWith(RobolectricTestRunner.class)
public class MatchGameTest {
	ActivityController<ActivityMatchGame> controller;

	/** Destroying the game stops its clock, which would keep the main looper busy. */
	@After
	public void closeGame() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	static String cell(ActivityMatchGame game, int i) {
		return game.cellTexts[i].getText().toString();
	}

	@Test
	public void gameTabPairsClearWithClockClicksAndBestKept() {
		ActivityMain main = AppStart.start();
		main.findViewById(R.id.radio3).performClick();
		AppStart.settle();
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(0);
		Intent intent = AppStart.nextStarted(main);
		assertEquals(ActivityMatchGame.class.getName(), intent.getComponent().getClassName());
		// The rules are shown first; "否" means they are not shown again.
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE);
		controller = Robolectric.buildActivity(ActivityMatchGame.class, intent).setup();
		ActivityMatchGame game = controller.get();
		assertFalse(AppUtils.getPrefBool(game, "MatchGameHint", true));
		for (int i = 0; i < 24; i++)
			assertEquals("", cell(game, i));

		// Two cells of different pairs: the first closes, the second stays open.
		int b = game.Cells[0].offset == 1 ? 2 : 1;
		game.cellTexts[0].performClick();
		assertEquals(game.Cells[0].value, cell(game, 0));
		game.cellTexts[b].performClick();
		assertEquals("", cell(game, 0));
		assertEquals(game.Cells[b].value, cell(game, b));
		assertTrue(game.infoText.getText().toString().endsWith("点击次数：2"));

		// Its partner clears the pair; a tap while it clears is not taken.
		int partner = game.Cells[b].offset;
		game.cellTexts[partner].performClick();
		int other = b == 1 ? 2 : 1;
		if (other == partner)
			other = 3;
		game.cellTexts[other].performClick();
		assertEquals("", cell(game, other));
		AppStart.waitFor(() -> game.cellTexts[partner].getVisibility() == View.INVISIBLE, 5000);
		assertEquals(View.INVISIBLE, game.cellTexts[b].getVisibility());
		assertEquals(11, game.nRemainCount);

		for (int i = 0; i < 24; i++) {
			if (game.cellTexts[i].getVisibility() != View.VISIBLE)
				continue;
			final int first = i;
			boolean last = game.nRemainCount == 1;
			if (last)
				AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
			game.cellTexts[i].performClick();
			game.cellTexts[game.Cells[i].offset].performClick();
			AppStart.waitFor(() -> last ? game.nClick == 0 : game.cellTexts[first].getVisibility() == View.INVISIBLE, 5000);
			if (last)
				break;
		}
		// All cleared: a first game is always a record of seconds plus clicks; "是" plays again.
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		int best = AppUtils.getPrefInt(game, "MatchGameTime", 0);
		assertTrue(best >= 25);
		assertEquals("恭喜您打破了自己的记录！新纪录总用时：" + best + "秒(点击一次折算1秒)\n再玩一次吗？", message);
		assertEquals(12, game.nRemainCount);
		assertEquals(View.VISIBLE, game.cellTexts[partner].getVisibility());
		assertTrue(game.infoText.getText().toString().endsWith("点击次数：0"));

		game.findViewById(R.id.txtBtReturn).performClick();
		assertTrue(game.isFinishing());
	}
}
