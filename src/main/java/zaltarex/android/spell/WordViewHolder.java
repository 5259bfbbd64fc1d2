package zaltarex.android.spell;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one word-list row, kept in the row's tag for reuse.
 */
final class WordViewHolder {
	final ActivityListWords activity;
	TextView wordText;
	TextView pronText;
	TextView meanText;
	TextView markText;
	TextView btWordFunctions;
	LinearLayout lyWordPron;

	WordViewHolder(ActivityListWords activity) {
		this.activity = activity;
	}
}
