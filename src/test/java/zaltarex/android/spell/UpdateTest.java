/*
 * Drives the update offer shown at startup against StandInServer, through AppStart helpers that
 * start the server, queue dialog answers and follow the activity each screen starts. A positive
 * answer leads from ActivitySplash to ActivityDownloadApp, which downloads the apk and starts an
 * installer intent for the file. A negative answer leads on to the main screen without the apk
 * ever being asked for. Stopping a slowed download asks for confirmation, ends the screen and
 * leaves the byte count fixed, with no installer started.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import server.StandInServer;

/** The update offered at the start: yes downloads and installs, no goes on, stop asks and stops. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void yesDownloadsTheApkAndOpensTheInstaller() {
		// Set before the splash launches so its version check sees it.
		AppStart.startServer().latestVersion = "02.6.0";
		// Queued before launchSplash because the dialog appears during the launch.
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		ActivitySplash splash = AppStart.launchSplash();
		ActivityDownloadApp download = AppStart.follow(splash, ActivityDownloadApp.class);
		assertEquals("最新版本 02.6.0 已经发布，要更新到最新版本吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(splash.isFinishing());
		Intent install = AppStart.nextStarted(download);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file is as long as the server's apk, so the whole file arrived.
		assertEquals(AppStart.server.apk.length, new File(install.getData().getPath()).length());
		assertTrue(download.progressView.getText().toString().startsWith("下载完成"));
	}

	@Test
	public void noGoesOnToTheMainScreen() {
		StandInServer server = AppStart.startServer();
		server.latestVersion = "02.6.0";
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE);
		AppStart.start();
		assertFalse(StartTest.asked(server, "wabdc_android.apk"));
	}

	@Test
	public void stoppingAsksAndStopsTheDownload() throws InterruptedException {
		StandInServer server = AppStart.startServer();
		server.latestVersion = "02.6.0";
		// Each piece is delayed 300 ms so the test can stop the download midway.
		server.apkPieceDelayMs = 300;
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		ActivityDownloadApp download = AppStart.follow(AppStart.launchSplash(), ActivityDownloadApp.class);
		// Waits up to 10000 ms for the progress text to show partial progress.
		AppStart.waitFor(() -> download.progressView.getText().toString().startsWith("已下载"), 10000);
		// This second queued answer confirms the stop dialog that the return button opens.
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		download.returnButton.performClick();
		assertEquals("真的要停止新版本下载吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(download.isFinishing());
		// 700 ms is longer than one 300 ms piece, so any piece in flight ends before the count is
		// sampled; the further 1000 ms with no change shows the download stopped.
		Thread.sleep(700);
		long stoppedAt = download.downloadedBytes;
		Thread.sleep(1000);
		assertEquals(stoppedAt, download.downloadedBytes);
		assertTrue(stoppedAt < server.apk.length);
		// After the looper settles, no installer has been started.
		AppStart.settle();
		assertNull(shadowOf(download).getNextStartedActivity());
	}
}
