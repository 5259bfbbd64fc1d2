/*
 * Checks the rules that licensing and updates rest on: reading and writing the license record in a
 * copy of the shipped asset, the local ten-digit key check, taking the first line of a server
 * reply, and what VersionCheckThread reports for each version held by the local test server. Proxy
 * port 1 cuts that server off, and useAsProxy routes requests back through it afterwards.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the start and the registration rest on. */
@RunWith(RobolectricTestRunner.class)
public class LicenseRulesTest {
	@Test
	public void theShippedCarrierReadsAsATrialAndTheFirstRunMarksIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String carrier = new File(context.getCacheDir(), "carrier.nfl").getPath();
		// copyAsset gives 1 once the copy is made, so the later writes touch only the cache copy.
		assertEquals(1, AppUtils.copyAsset(context, "gwfly5_vwabdcandroid.nfl", carrier));
		LicenseInfo info = LicenseUtil.readLicense(carrier);
		assertNotEquals(3468578, info.flag);
		assertNotEquals(783423, info.marker);

		// Writing with device code 45000 sets the marker and a new flag, and the next read returns
		// both along with the code.
		LicenseUtil.writeLicense(carrier, "machinecode", null, null, 45000);
		info = LicenseUtil.readLicense(carrier);
		assertEquals(783423, info.marker);
		assertEquals(45000, info.deviceCode);
		assertEquals(248664874, info.flag);

		RandomAccessFile cut = new RandomAccessFile(carrier, "rw");
		// A file cut to 2000 bytes reads as null, not as a partial license.
		cut.setLength(2000);
		cut.close();
		assertNull(LicenseUtil.readLicense(carrier));
	}

	@Test
	public void theLocalCheckRefusesMalformedCodes() {
		assertFalse(LicenseUtil.validateTenDigitKey(""));
		assertFalse(LicenseUtil.validateTenDigitKey("123456789"));
		assertFalse(LicenseUtil.validateTenDigitKey("12345678ab"));
		// All ten digits are not enough on their own: 1234567890 is refused too.
		assertFalse(LicenseUtil.validateTenDigitKey("1234567890"));
	}

	@Test
	public void aOneLineReplyIsItsOwnFirstLine() {
		assertEquals("02.6.0", AppUtils.firstLine("02.6.0"));
		// Reading stops before the CR LF, so the markup after it is dropped.
		assertEquals("注册码无效", AppUtils.firstLine("注册码无效\r\n<p>"));
	}

	@Test
	public void theVersionCheckOffersOnlyANewerVersion() {
		AppStart.startServer();
		assertEquals("0", check("02.5.0"));
		assertEquals("0", check("02.5.1"));
		assertEquals("3 02.5.10", check("02.5.10"));
		System.setProperty("http.proxyPort", "1"); // no server: no reply
		assertEquals("0", check("02.6.0"));
		AppStart.server.useAsProxy();
	}

	/** What VersionCheckThread tells the splash when the server holds version. */
	private static String check(String version) {
		AppStart.server.latestVersion = version;
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).get();
		final List<String> told = new ArrayList<>();
		// This handler replaces the splash's own so that each message is recorded; only message 3
		// also carries VersionName, after a space.
		splash.updateHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				told.add(m.what + (m.what == 3 ? " " + m.getData().getString("VersionName") : ""));
			}
		};
		// run() is called on the test thread, but the message is handled on the main looper, so
		// the reply is read only after waitFor sees it.
		new VersionCheckThread(splash).run();
		AppStart.waitFor(() -> told.size() == 1, 5000);
		return told.get(0);
	}
}
