/*
 * Waits 2.5 seconds and then posts message 2 to updateHandler; an interrupt skips the post.
 */
package zaltarex.android.spell;

final class SplashDelayThread extends Thread {
	final ActivitySplash activity;
	
	SplashDelayThread(ActivitySplash activity) {
		this.activity = activity;
	}
	
	public final void run() {
		try {
			sleep(2500);
			activity.updateHandler.sendEmptyMessage(2);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
