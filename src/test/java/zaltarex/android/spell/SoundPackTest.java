package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped sound packs: SoundSource's index lookup and the extraction of one clip. */
@RunWith(RobolectricTestRunner.class)
public class SoundPackTest {

	private static SoundSource source(SoundManager manager, File dir, String idx, String dat, int type) {
		Context context = RuntimeEnvironment.getApplication();
		AppUtils.copyAsset(context, "sndlib/" + idx, dir + "/" + idx);
		AppUtils.copyAsset(context, "sndlib/" + dat, dir + "/" + dat);
		SoundSource source = new SoundSource();
		source.init(dir + "/" + idx, dir.getPath());
		manager.addSource(source, type);
		return source;
	}

	/** An extracted clip is one whole WAV file: its RIFF size is the file's length less 8. */
	private static void assertWholeWav(String path) throws Exception {
		assertNotNull(path);
		try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
			byte[] head = new byte[8];
			f.readFully(head);
			assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
			int riffSize = (head[4] & 0xff) | (head[5] & 0xff) << 8 | (head[6] & 0xff) << 16 | (head[7] & 0xff) << 24;
			assertEquals(f.length() - 8, riffSize);
		}
	}

	/** How many of this process's open files are path (Linux lists them in /proc/self/fd). */
	private static long openHandles(String path) throws Exception {
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().equals(path);
				} catch (Exception gone) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void lookupFindsEveryPackedKeyAndExtractsItsClip() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sndlib");
		dir.mkdirs();
		SoundManager manager = new SoundManager();
		// type 0 (words) stores offset and size scrambled by the record position, type 1 (meanings) plain
		SoundSource words = source(manager, dir, "smpwrdsnd.idx", "smpwrdsnd0.dat", 0);
		SoundSource means = source(manager, dir, "smpcwrdsnd.idx", "smpcwrdsnd0.dat", 1);
		SoundSource sentences = source(manager, dir, "smpsensnd.idx", "smpsensnd0.dat", 2);
		manager.loadIndexes();

		for (String w : new String[] {"apple", "book", "cat", "dog", "house", "water"})
			assertWholeWav(words.extractSound(w, 0, dir + "/tmpsnd"));
		for (String w : new String[] {"apple", "book", "cat", "dog", "water"})
			assertWholeWav(means.extractSound(w, 1, dir + "/tmpsnd"));
		// sentence keys are lowercased and made file-name safe ('?' becomes '@')
		assertWholeWav(sentences.extractSound(AppUtils.sanitizeFileName("do you know the answer?"), 2, dir + "/tmpsnd"));
		assertNull(words.extractSound("zebra", 0, dir + "/tmpsnd"));
		assertNull(means.extractSound("house", 1, dir + "/tmpsnd"));
		// each extraction lets go of the pack's data file
		assertEquals(0, openHandles(dir.getCanonicalPath() + "/smpwrdsnd0.dat"));
	}
}
