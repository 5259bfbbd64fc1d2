/*
 * Holds the counts and unmatched words that WordBook.importWords gathers for one import into its
 * book.
 */
package zaltarex.android.spell;

import java.util.ArrayList;

final class ImportResult{
	final WordBook owner;
	int total;
	int added;
	int skipped;
	ArrayList unmatched;
	ImportResult(WordBook book) {
		owner = book;
		total = 0;
		added = 0;
		skipped = 0;
		unmatched = new ArrayList();
	}
}
