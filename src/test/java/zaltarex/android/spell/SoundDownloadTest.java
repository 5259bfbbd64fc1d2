/*
 * Opens ActivityDownloadSnd from the main menu and follows two paths. An unregistered install gets
 * a refusal and disabled buttons. A registered one is simulated by setting the key fields and
 * sending message 300 to infoHandler. After that the screen lists three buckets built in a
 * TemporaryFolder, runs one download at a time, keeps a local file already at full size, stops on
 * a second tap and asks before leaving. The helpers drive the main looper and join the download
 * threads, so each check sees settled files and text.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sound-pack download (ActivityDownloadSnd from the main menu's 下载语音). The sound service is
 * the server stand-in; the cloud storage is the stand-in in stubs/com/a/a/a/b, reading the
 * buckets from folders under the System property oss.root.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundDownloadTest {
	/**
	 * 32 << 20 is 33,554,432 bytes, which the total shows as 32768KB. The size keeps the sentence
	 * download running long enough to be stopped midway.
	 */
	private static final int BIG = 32 << 20;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// System properties are process-wide, so a leftover oss.root would point later tests at a
		// deleted folder.
		System.clearProperty("oss.root");
	}

	private static ActivityController<ActivityDownloadSnd> openFromMenu() {
		ActivityMain main = AppStart.start();
		main.findViewById(R.id.btFunctions).performClick();
		main.popupList.performItemClick(null, 4, 4);
		Intent intent = AppStart.nextStarted(main);
		assertEquals(ActivityDownloadSnd.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the intent the main screen started. The wait lets its connect
		// dialog close once the service has answered.
		ActivityController<ActivityDownloadSnd> screen = Robolectric.buildActivity(ActivityDownloadSnd.class, intent).setup();
		AppStart.waitFor(() -> !screen.get().connectDialog.isShowing(), 20000);
		return screen;
	}

	private static String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Runs the main looper without pause until the button has become the stop button. */
	private static void untilStop(Button button) {
		long end = System.currentTimeMillis() + 20000;
		// Each idle runs the messages queued on the main looper, so posts from the download thread
		// can change the button text. After 20 seconds the loop gives up and the assertion fails.
		while (!"停止".equals(button.getText().toString()) && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idle();
		assertEquals("停止", button.getText().toString());
	}

	private static void joinDownloads() throws InterruptedException {
		// Download threads are found by name prefix among all live threads, and each is joined
		// with a 20-second cap. This way file lengths are read only after the copying has ended.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Download"))
				t.join(20000);
		AppStart.settle();
	}

	@Test
	public void aTrialIsToldItIsNotRegisteredAndLeaves() {
		ActivityDownloadSnd screen = openFromMenu().get();

		// The request shows that the screen reported registered=0 to the sound service.
		assertTrue(AppStart.server.requests.contains("www.service.example /mobilesoft_alicloud.aspx?registered=0"));
		assertEquals("本软件尚未注册，注册用户才能下载语音。", latestAlert());
		assertFalse(screen.wordDownloadButton.isEnabled());
		assertFalse(screen.meanDownloadButton.isEnabled());
		assertFalse(screen.sentenceDownloadButton.isEnabled());
		screen.returnText.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void behindTheGateEachBucketIsListedAndCopiedOneAtATime() throws Exception {
		File root = tmp.newFolder("oss");
		for (String b : new String[] {"wabdc9wordsnd", "wabdc9meansnd", "wabdc9sentencesnd"})
			new File(root, b).mkdir();
		Files.write(new File(root, "wabdc9wordsnd/w9wrd0.dat").toPath(), new byte[3000]);
		Files.write(new File(root, "wabdc9wordsnd/w9wrdsnd.idx").toPath(), new byte[960]);
		Files.write(new File(root, "wabdc9meansnd/wabdccsnd.idx").toPath(), new byte[480]);
		try (RandomAccessFile big = new RandomAccessFile(new File(root, "wabdc9sentencesnd/w9sen0.dat"), "rw")) {
			// setLength gives the file its full size without writing any content.
			big.setLength(BIG);
		}
		System.setProperty("oss.root", root.getPath());
		ActivityController<ActivityDownloadSnd> controller = openFromMenu();
		ActivityDownloadSnd screen = controller.get();
		String sndlib = Environment.getExternalStorageDirectory() + "/wabdc/sndlib/";
		// a file already there at full size is not fetched again
		byte[] kept = new byte[960];
		// The remote copy is all zero bytes. A local copy that still starts with 7 after the
		// download proves the file was skipped, not fetched again.
		kept[0] = 7;
		Files.write(new File(sndlib + "w9wrdsnd.idx").toPath(), kept);

		// The sound service's answer to a registered install (what 300 with the storage key pair),
		// which a trial never gets: handed to the screen's handler as RegisterThread hands it, with
		// the buttons as such a screen has them.
		for (Button b : new Button[] {screen.wordDownloadButton, screen.meanDownloadButton, screen.sentenceDownloadButton})
			b.setEnabled(true);
		screen.remoteDir = "keyid";
		screen.remoteFileName = "keysecret";
		screen.infoHandler.sendEmptyMessage(300);
		AppStart.waitFor(() -> !screen.infoDialog.isShowing(), 20000);
		// Sizes round up to whole KB: 3000 + 960 = 3960 bytes gives 4KB, and 480 bytes gives 1KB.
		assertEquals("共2个文件，4KB", screen.wordTotalText.getText().toString());
		assertEquals("共1个文件，1KB", screen.meanTotalText.getText().toString());
		assertEquals("共1个文件，32768KB", screen.sentenceTotalText.getText().toString());

		screen.wordDownloadButton.performClick();
		screen.meanDownloadButton.performClick();
		// The meaning tap comes while the word download runs, so it is refused with this alert
		// instead of starting a second task.
		assertEquals("已经有一个下载任务正在进行，请等其结束后再开始本下载任务", latestAlert());
		AppStart.waitFor(() -> "下载完成！".equals(screen.wordProgressText.getText().toString()), 20000);
		assertEquals(3000, new File(sndlib + "w9wrd0.dat").length());
		assertArrayEquals(kept, Files.readAllBytes(new File(sndlib + "w9wrdsnd.idx").toPath()));
		// Once a download completes, its button goes back from 停止 to 下载.
		assertEquals("下载", screen.wordDownloadButton.getText().toString());

		// a second tap stops the download
		screen.sentenceDownloadButton.performClick();
		untilStop(screen.sentenceDownloadButton);
		screen.sentenceDownloadButton.performClick();
		assertEquals("下载", screen.sentenceDownloadButton.getText().toString());
		joinDownloads();
		// A length below BIG shows the copy was cut off, not finished.
		assertTrue(new File(sndlib + "w9sen0.dat").length() < BIG);

		// leaving while a download runs asks first
		screen.sentenceDownloadButton.performClick();
		untilStop(screen.sentenceDownloadButton);
		// The answer is set before the return tap, because the confirmation appears only on that
		// tap; accepting it lets the screen finish.
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		screen.returnText.performClick();
		assertEquals("真的要停止声音下载吗？", latestAlert());
		assertTrue(screen.isFinishing());
		// Destroying the screen and then joining lets the stopped download thread end before the
		// next test.
		controller.pause().stop().destroy();
		joinDownloads();
	}
}
