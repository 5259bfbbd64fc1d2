/*
 * Keeps the tapped row's word index in selectedPos, then shows a popup whose item clicks go to the
 * activity. Item position i holds the label 标记i, so the position matches the mark number.
 */
package zaltarex.android.spell;

import android.view.View;

import java.util.ArrayList;

/**
 * Opens a word-list row's mark menu, 标记0 to 标记5.
 */
final class MarkMenuClickListener implements View.OnClickListener {
	final WordListAdapter adapter;

	MarkMenuClickListener(WordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		ActivityListWords activity = adapter.activity;
		int index = activity.getVisibleWordIndex(Integer.parseInt((String) v.getTag()));
		// An index of -1 opens no menu and leaves selectedPos as it was.
		if (index == -1)
			return;
		activity.selectedPos = index;
		ArrayList items = new ArrayList();
		// The bound is inclusive, so there are six items, 0 to 5.
		for (int i = 0; i <= 5; i++)
			items.add("标记" + i);
		activity.markMenu = new PopMenu(activity, items);
		activity.markList = activity.markMenu.attachItemListener(activity);
		activity.markMenu.show(v);
	}
}
