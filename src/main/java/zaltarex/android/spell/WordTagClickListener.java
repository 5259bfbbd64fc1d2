/*
 * Maps the row number in the tapped view's string tag to a word index, sets that word's meaning
 * flag and redraws the list.
 */
package zaltarex.android.spell;

import android.view.View;

/**
 * Shows again the hidden meaning of the tapped word-list row.
 */
final class WordTagClickListener implements View.OnClickListener {
	final WordListAdapter adapter;

	WordTagClickListener(WordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int index = adapter.activity.getVisibleWordIndex(Integer.parseInt((String) v.getTag()));
		// -1 means no word behind the row, so nothing changes.
		if (index == -1)
			return;
		adapter.activity.meaningFlags.set(index, true);
		adapter.notifyDataSetChanged();
	}
}
