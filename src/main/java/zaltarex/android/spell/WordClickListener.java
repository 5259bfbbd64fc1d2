package zaltarex.android.spell;

import android.view.View;

/**
 * On a tap of a word-list row's word and phonetic: shows the word again if it was hidden, and
 * plays it.
 */
final class WordClickListener implements View.OnClickListener {
	final WordListAdapter adapter;

	WordClickListener(WordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		ActivityListWords activity = adapter.activity;
		// The layout itself has no tag; the row number is on its word view.
		int index = activity.getVisibleWordIndex(Integer.parseInt((String) v.findViewById(R.id.lvtvWord).getTag()));
		if (index == -1)
			return;
		activity.wordFlags.set(index, true);
		adapter.notifyDataSetChanged();
		String word = activity.wordItems.get(ActivityListWords.getWordId(index)).word;
		if (AppState.soundManager.play(activity.player, word, AppState.lessonType == 0 ? 0 : 2) == -1)
			AppUtils.showAlert(activity, "error", activity.getString(R.string.txtSndErrorHint));
	}
}
