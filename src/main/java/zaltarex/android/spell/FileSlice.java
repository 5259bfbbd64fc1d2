package zaltarex.android.spell;

/**
 * Section of a word book titled title: length entries starting at entry start.
 */
final class FileSlice {
	String title;
	int start;
	int length;
}
