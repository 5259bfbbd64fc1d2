/*
 * Plain holder for a word, its translation and a long position.
 */
package zaltarex.android.spell;

final class DictItem {
	long position;
	String translation;
	String word;
}
