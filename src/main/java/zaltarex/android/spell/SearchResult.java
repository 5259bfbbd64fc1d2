package zaltarex.android.spell;

/**
 * Lookup outcome: a found flag with the word and its pinyin. Fields default to false and null.
 */
final class SearchResult {

	boolean found;

	String pinyin;

	SearchResult() {
	}

	String word;
}
