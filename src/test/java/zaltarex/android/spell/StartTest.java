/*
 * Runs two full starts against the server from startServer. The first goes from the splash to
 * ActivitySndHint and then to the main screen. It asks for the version and first-run URLs, writes
 * the sample book and the license, and stores the hint's no-show choice. The second goes straight
 * to the main screen, with no first-run request and no book-download dialog. The helpers match
 * recorded requests by substring and read the visible texts off the view tree.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

/**
 * The start: splash, version check, first-run setup and notice, sound hint, main screen; then a
 * second start. Also the README's start command (mvn -B test -Dtest=StartTest): it prints what the
 * main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartSetsUpAndSecondStartGoesStraightToTheMainScreen() {
		StandInServer server = AppStart.startServer();
		ActivitySplash splash = AppStart.launchSplash();
		ActivitySndHint hint = AppStart.follow(splash, ActivitySndHint.class);
		assertTrue(splash.isFinishing());
		assertTrue(ShadowDialog.getShownDialogs().contains(splash.dlgDownLoadBook));
		assertTrue(asked(server, "www.wordsoft.example /websoft_bk_latestversion.aspx?para=810"));
		// Matching is by substring, so any machine code after machinecode= counts.
		assertTrue(asked(server, "www.wordsoft.example /websoft_bk_firstrun.aspx?machinecode="));
		assertTrue(AppUtils.getPrefBool(hint, "FirstRunNoticed", false));
		String data = AppUtils.getStoragePath() + "/wabdc/";
		assertTrue(new File(data + "bdclib/全语音样例书/全语音样例书").isFile());
		LicenseInfo licence = LicenseUtil.readLicense(data + "gwfly5_vwabdcandroid.nfl");
		assertNotEquals(3468578, licence.flag);
		assertEquals(783423, licence.marker);
		// On a first run, the license's deviceCode is today's day number, and the study session
		// holds the same value.
		assertEquals(AppUtils.daysSince1899(), licence.deviceCode);
		assertEquals(licence.deviceCode, AppState.studySession.deviceCode);

		hint.noShowCheckBox.setChecked(true);
		hint.continueButton.performClick();
		ActivityMain main = AppStart.follow(hint, ActivityMain.class);
		AppStart.settle();
		// Ticking the box before continuing stores SndHint as 0. The default 1 would come back if
		// nothing had been stored.
		assertEquals(0, AppUtils.getPrefInt(main, "SndHint", 1));
		assertTrue(screen(main).contains("全语音样例书(60词)"));

		ActivitySplash again = AppStart.launchSplash();
		ActivityMain main2 = AppStart.follow(again, ActivityMain.class);
		AppStart.settle();
		assertFalse(ShadowDialog.getShownDialogs().contains(again.dlgDownLoadBook));
		assertFalse(asked(AppStart.server, "/websoft_bk_firstrun.aspx"));
		String shown = screen(main2);
		System.out.println("Main screen:\n" + shown);
		assertTrue(shown.contains("全书单词列表(60词)"));
	}

	static boolean asked(StandInServer server, String request) {
		// The list's lock is held while iterating, so the walk does not overlap a change made
		// under the same lock.
		synchronized (server.requests) {
			for (String r : server.requests)
				if (r.contains(request))
					return true;
		}
		return false;
	}

	/** The texts the screen shows, one a line, in layout order. */
	static String screen(android.app.Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not visible hides its whole subtree, so the walk stops there. Only
		// non-empty texts are added, depth first in child order.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
