/*
 * Runs OssDownloader against buckets that are folders under the oss.root system property. setUp
 * fills one bucket with files of 10000, 300 and 500 bytes. The handler records the arg1 of every
 * message the downloader sends and can cancel the download from within its own callback. The tests
 * cover listing, copying that skips complete files, and stopping a download midway.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OssDownloader against the storage stand-in (stubs/com/a/a/a/b), whose buckets are folders under oss.root. */
@RunWith(RobolectricTestRunner.class)
public class OssDownloaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File bucket;
	private File local;
	private final OssDownloader downloader = new OssDownloader();
	/** arg1 of every message the downloader sends, in order. */
	private final List<Integer> states = new ArrayList<>();
	private boolean stopOnProgress;

	/**
	 * Overriding sendMessageAtTime catches each message as it is sent and queues nothing, so the
	 * states list fills on the downloader's own thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			states.add(msg.arg1);
			// Cancelling at the first 2000 message stops the download while its first file is
			// still being copied.
			if (stopOnProgress && msg.arg1 == 2000)
				downloader.cancel();
			return true;
		}
	};

	private static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		// Each seed gives different content, so a byte comparison can tell which file was written;
		// for example, seed 1 starts 1, 8, 15.
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 7 + seed);
		return b;
	}

	@Before
	public void setUp() throws Exception {
		File root = tmp.newFolder("oss");
		bucket = new File(root, "wabdc9wordsnd");
		bucket.mkdir();
		Files.write(new File(bucket, "apple.mp3").toPath(), bytes(10000, 1));
		Files.write(new File(bucket, "book.mp3").toPath(), bytes(300, 2));
		Files.write(new File(bucket, "cat.mp3").toPath(), bytes(500, 3));
		local = tmp.newFolder("sndlib");
		// Set before init and cleared in tearDown, so no other test sees it.
		System.setProperty("oss.root", root.getPath());
		downloader.init(RuntimeEnvironment.getApplication(), "id", "secret", "oss.example");
	}

	@After
	public void tearDown() {
		System.clearProperty("oss.root");
	}

	@Test
	public void listsEveryObjectWithItsSizeAndNothingForAMissingBucket() {
		// The three files come back in name order with their sizes; a missing bucket gives null,
		// not an empty list.
		ArrayList list = downloader.listFiles("wabdc9wordsnd", "");
		assertEquals(3, list.size());
		assertEquals("apple.mp3", ((SoundFileInfo) list.get(0)).name);
		assertEquals(10000, ((SoundFileInfo) list.get(0)).size);
		assertEquals("cat.mp3", ((SoundFileInfo) list.get(2)).name);
		assertEquals(500, ((SoundFileInfo) list.get(2)).size);
		assertNull(downloader.listFiles("nosuchbucket", ""));
	}

	@Test
	public void copiesTheBucketSkippingFilesAlreadyThereAtFullSize() throws Exception {
		byte[] kept = bytes(300, 9);
		// book.mp3 has full size but different bytes, and cat.mp3 is short at 20 bytes: only the
		// short file is replaced, so the check goes by size.
		Files.write(new File(local, "book.mp3").toPath(), kept);
		Files.write(new File(local, "cat.mp3").toPath(), bytes(20, 3));

		assertTrue(downloader.downloadFiles("wabdc9wordsnd", "", handler, 100, local.getPath(), 1000));

		assertArrayEquals(bytes(10000, 1), Files.readAllBytes(new File(local, "apple.mp3").toPath()));
		assertArrayEquals(kept, Files.readAllBytes(new File(local, "book.mp3").toPath()));
		assertArrayEquals(bytes(500, 3), Files.readAllBytes(new File(local, "cat.mp3").toPath()));
		assertTrue(states.contains(2000));
		// Progress sends 2000 at least once, and the run ends with 1000.
		assertEquals(1000, (int) states.get(states.size() - 1));
	}

	@Test
	public void aStopEndsTheDownloadAndReportsIt() throws Exception {
		stopOnProgress = true;

		downloader.downloadFiles("wabdc9wordsnd", "", handler, 100, local.getPath(), 1000);

		// apple.mp3, the first file, stops short of 10000 bytes, book.mp3 is never started, and
		// the last state sent is 4000.
		assertTrue(new File(local, "apple.mp3").length() < 10000);
		assertFalse(new File(local, "book.mp3").exists());
		assertEquals(4000, (int) states.get(states.size() - 1));
	}
}
