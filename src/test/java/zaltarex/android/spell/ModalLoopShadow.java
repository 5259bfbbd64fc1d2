// Host shim for the tests (not app code): lets the app's modal dialogs end their nested main-thread loop under Robolectric as on a device.
package zaltarex.android.spell;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * BlockingDialog and InputDialog (AppUtils.runImport, promptInt) run Looper.loop() on the main
 * thread and end it with a RuntimeException thrown by their handler. On a device the exception
 * leaves Looper.loop() into the dialog's catch; Robolectric's paused main looper takes it as a
 * crash of the main thread and waits forever. For such a nested loop on the main thread this
 * shadow dispatches the messages itself and, when a handler throws, ends the loop (next() gives
 * null), so showAndWait returns its result as on a device. A dialog left without an answer ends
 * after a minute and fails its test instead of stopping the run. Registered in robolectric.properties.
 */
@Implements(value = MessageQueue.class, isInAndroidSdk = false)
public class ModalLoopShadow extends ShadowPausedMessageQueue {
	@RealObject private MessageQueue queue;

	/** How long a modal dialog may wait for the answer of a test; then its loop ends unanswered. */
	static final long UNANSWERED_MS = 60000;
	/** Set when a loop ended unanswered; AppStart.waitFor fails the test on it. */
	static volatile boolean unanswered;

	@Implementation
	protected Message next() {
		if (queue != Looper.getMainLooper().getQueue()) return reflector(QueueReflector.class, queue).next();
		// A dialog that no test answers would keep the main thread, and the whole run, waiting.
		final AtomicBoolean waiting = new AtomicBoolean(true);
		final Handler main = new Handler(Looper.getMainLooper());
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(UNANSWERED_MS);
				main.post(() -> {
					if (waiting.get()) throw new Unanswered();
				});
			} catch (InterruptedException answered) {
			}
		}, "ModalLoopShadow.watchdog");
		watchdog.setDaemon(true);
		watchdog.start();
		try {
			Message msg;
			while ((msg = reflector(QueueReflector.class, queue).next()) != null) {
				try {
					msg.getTarget().dispatchMessage(msg);
				} catch (Unanswered e) {
					unanswered = true;
					return null;
				} catch (RuntimeException e) {
					return null;
				}
			}
			return null;
		} finally {
			waiting.set(false);
			watchdog.interrupt();
		}
	}

	static final class Unanswered extends RuntimeException {
	}

	@ForType(MessageQueue.class)
	interface QueueReflector {
		@Direct
		Message next();
	}
}
