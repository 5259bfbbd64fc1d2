/*
 * Turns the tapped row's tag into a word index and keeps it in selectedPos for the activity, which
 * handles the menu's item clicks. It then shows a three-item popup anchored at the tapped view.
 */
package zaltarex.android.spell;

import android.view.View;

import java.util.ArrayList;

/**
 * Opens a word-list row's menu: word detail, save to a user book, similar words.
 */
final class ListMenuClickListener implements View.OnClickListener {
	final WordListAdapter adapter;

	ListMenuClickListener(WordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		ActivityListWords activity = adapter.activity;
		// The tag holds the row number as text. A result of -1 opens no menu and leaves
		// selectedPos unchanged.
		int index = activity.getVisibleWordIndex(Integer.parseInt((String) v.getTag()));
		if (index == -1)
			return;
		activity.selectedPos = index;
		ArrayList items = new ArrayList();
		items.add("查看详解");
		items.add("摘录");
		items.add("易混淆单词");
		activity.wordMenu = new PopMenu(activity, items);
		activity.wordMenuList = activity.wordMenu.attachItemListener(activity);
		activity.wordMenu.show(v);
	}
}
