package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import server.StandInServer;

/**
 * Starts the app the way the host does, for the tests of every area (not a test itself).
 * <ul>
 * <li>{@link #start()}: external storage mounted (Robolectric leaves it "removed"), the server
 * stand-in (stubs/server) running as the JVM's HTTP proxy, ActivitySplash built by Robolectric
 * and tapped, its threads and handlers run through the version check, the first-run setup and
 * notice, ActivitySndHint ("继续") when it comes, and the started ActivityMain, built from the
 * app's own intent and set up, is returned.</li>
 * <li>{@link #startServer()} before a launch in the same test gives a fresh stand-in to set up
 * (latestVersion, ...), which that launch uses;
 * {@link #server} is the running one, its {@code requests} what the app asked.</li>
 * <li>{@link #launchSplash()}, {@link #nextStarted(Activity)}, {@link #follow(Activity, Class)}:
 * the steps of start() for tests that stop on the way.</li>
 * <li>{@link #waitFor(BooleanSupplier, long)}: runs the main looper until a condition holds.</li>
 * <li>{@link #answerDialog(int)} / {@link #answerInput(String)}: call before the app opens a modal
 * yes/no (AppUtils.runImport) or input (AppUtils.promptInt) dialog; the button is pressed once
 * the dialog shows.</li>
 * <li>{@link #closeAll()}: destroys the screens follow() built, so that no timer of theirs
 * runs on into the next test; launchSplash() calls it first.</li>
 * </ul>
 */
public final class AppStart {
	public static StandInServer server;
	private static final ArrayList<ActivityController<?>> followed = new ArrayList<>();
	/** The test (its Application) that called startServer() and has not launched since. */
	private static Object serverFresh;

	private AppStart() {
	}

	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Stops the previous stand-in, starts a new one and points the JVM's HTTP proxy at it. */
	public static StandInServer startServer() {
		if (server != null)
			server.stop();
		try {
			server = StandInServer.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.useAsProxy();
		serverFresh = RuntimeEnvironment.getApplication();
		return server;
	}

	/**
	 * Destroys the screens an earlier test left, mounts storage, starts the stand-in unless this test called startServer() since its last launch,
	 * builds ActivitySplash and taps its background (the user's first tap starts the version
	 * check at once instead of after 2.5 s).
	 */
	public static ActivitySplash launchSplash() {
		closeAll();
		mountStorage();
		if (serverFresh != RuntimeEnvironment.getApplication())
			startServer();
		serverFresh = null;
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		if (!splash.isFinishing())
			splash.findViewById(R.id.lyBackground).performClick();
		return splash;
	}

	/** Runs the main looper until the activity has started another one; returns its intent. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000);
		return next[0];
	}

	/** Waits for the activity that from starts, checks its class, builds and sets it up. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = nextStarted(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		followed.add(controller);
		return controller.get();
	}

	public static void closeAll() {
		for (ActivityController<?> controller : followed) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
		followed.clear();
	}

	/** Starts the app on this device and returns the main screen it opens. */
	public static ActivityMain start() {
		ActivitySplash splash = launchSplash();
		Intent intent = nextStarted(splash);
		if (intent.getComponent().getClassName().equals(ActivitySndHint.class.getName())) {
			ActivitySndHint hint = Robolectric.buildActivity(ActivitySndHint.class, intent).setup().get();
			hint.continueButton.performClick();
			intent = nextStarted(hint);
		}
		assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
		settle();
		return main;
	}

	/** Saves words as the user book zj+name, makes it the current book and starts again. */
	public static ActivityMain startWithUserBook(String name, ArrayList<WordItem> words) {
		ActivityMain first = start();
		AppUtils.saveWordBook(first, name, words, true);
		AppUtils.putPrefString(first, "CurClass", "您自建的书本");
		AppUtils.putPrefString(first, "CurBook", "zj" + name);
		return start();
	}

	/** Runs the main looper (20 ms apart) until condition holds; fails after timeoutMs. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ModalLoopShadow.unanswered) {
				ModalLoopShadow.unanswered = false;
				throw new AssertionError("a modal dialog had no answer");
			}
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the main looper until it has had nothing to do for 200 ms (at most 3 s: a timer of the
	 * screen may keep posting).
	 */
	public static void settle() {
		int quiet = 0;
		long end = System.currentTimeMillis() + 3000;
		while (quiet < 10 && System.currentTimeMillis() < end) {
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			waitFor(() -> true, 0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Presses button (AlertDialog.BUTTON_POSITIVE / BUTTON_NEGATIVE) of the next modal dialog the
	 * app shows after this call.
	 */
	public static void answerDialog(int button) {
		answer(button, null);
	}

	/** Types text into the next input dialog (AppUtils.promptInt) and presses its OK button. */
	public static void answerInput(String text) {
		answer(AlertDialog.BUTTON_POSITIVE, text);
	}

	private static final Set<AlertDialog> answered = new HashSet<>();
	private static int tickets, served;

	/**
	 * Answers are given in the order asked, each to a dialog that shows after it was asked and
	 * that no earlier answer took; an answer whose dialog does not come within 30 s, or whose test
	 * has ended, is dropped.
	 */
	private static void answer(final int button, final String text) {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		final Object test = RuntimeEnvironment.getApplication();
		final Handler main = new Handler(Looper.getMainLooper());
		final int ticket;
		synchronized (answered) {
			ticket = tickets++;
		}
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 30000;
			while (true) {
				synchronized (answered) {
					if (served == ticket) {
						boolean over = System.currentTimeMillis() > end || RuntimeEnvironment.getApplication() != test;
						final AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
						if (!over && d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing()
								&& answered.add(d)) {
							served++;
							main.post(() -> {
								if (text != null)
									((EditText) d.findViewById(R.id.etInput)).setText(text);
								d.getButton(button).performClick();
							});
							return;
						}
						if (over) {
							served++;
							return;
						}
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "AppStart.answer");
		t.setDaemon(true);
		t.start();
	}
}
