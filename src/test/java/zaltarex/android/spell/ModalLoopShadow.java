// Host shim for the tests (not app code): lets the app's modal dialogs end their nested main-thread loop under Robolectric as on a device.
package zaltarex.android.spell;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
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
 * null), so showAndWait returns its result as on a device. Registered in robolectric.properties.
 */
@Implements(value = MessageQueue.class, isInAndroidSdk = false)
public class ModalLoopShadow extends ShadowPausedMessageQueue {
	@RealObject private MessageQueue queue;

	@Implementation
	protected Message next() {
		Message msg = reflector(QueueReflector.class, queue).next();
		if (msg == null || queue != Looper.getMainLooper().getQueue()) return msg;
		while (msg != null) {
			try {
				msg.getTarget().dispatchMessage(msg);
			} catch (RuntimeException e) {
				return null;
			}
			msg = reflector(QueueReflector.class, queue).next();
		}
		return null;
	}

	@ForType(MessageQueue.class)
	interface QueueReflector {
		@Direct
		Message next();
	}
}
