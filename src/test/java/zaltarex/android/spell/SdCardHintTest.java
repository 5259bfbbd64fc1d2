/*
 * Checks the start when external storage is missing: the splash finishes and hands over to
 * SdCardHintActivity, whose hint text is checked before its quit button finishes it.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No external storage: the splash hands over to SdCardHintActivity, which explains and quits. */
@RunWith(RobolectricTestRunner.class)
public class SdCardHintTest {
	@Test
	public void withoutStorageTheHintExplainsAndQuits() {
		// setup() runs create, start and resume, so the splash has already decided to finish
		// before the first assertion.
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		assertTrue(splash.isFinishing());
		SdCardHintActivity hint = AppStart.follow(splash, SdCardHintActivity.class);
		assertTrue(hint.txtSdCardHint.getText().toString().startsWith("没有SD卡，本软件无法运行。"));
		hint.btQuit.performClick();
		assertTrue(hint.isFinishing());
	}
}
