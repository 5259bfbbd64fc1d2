/*
 * Checks that after AppStart.start, an exception caught by no thread ends up in crash.txt under
 * the storage path's wabdc folder, starting with a start marker and holding the exception's text.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A crash in the running app leaves its trace in crash.txt. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void anUncaughtExceptionIsWrittenToCrashTxt() throws Exception {
		AppStart.start();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash for the test");
		});
		crashing.start();
		// The uncaught-exception handler runs on the dying thread, so join returns only after the
		// file has been written.
		crashing.join();
		String log = new String(Files.readAllBytes(Paths.get(AppUtils.getStoragePath(), "wabdc", "crash.txt")),
				StandardCharsets.UTF_8);
		assertTrue(log.startsWith("\n####start \n"));
		assertTrue(log.contains("java.lang.IllegalStateException: crash for the test"));
	}
}
