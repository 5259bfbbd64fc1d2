/*
 * Data holder pairing a text string with an ArticleParser.
 */
package zaltarex.android.spell;

final class WordRef {
	ArticleParser article;
	String text;

	WordRef() {
	}
}
