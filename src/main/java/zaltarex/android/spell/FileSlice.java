package zaltarex.android.spell;

/**
 * Byte range in the file at path: size bytes starting at offset.
 */
final class FileSlice {
	String path;
	int offset;
	int size;
}
