package zaltarex.android.spell;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes touches on a word-list row to the screen's gesture detector, so a fling over the rows
 * still turns the page; the row keeps handling its own clicks.
 */
final class GestureTouchListener implements View.OnTouchListener {
	final WordListAdapter adapter;

	GestureTouchListener(WordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		adapter.activity.gestureDetector.onTouchEvent(event);
		return false;
	}
}
