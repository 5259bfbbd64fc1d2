package zaltarex.android.spell;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Base for records read from a given file position; subclasses fill name and dataOffset.
 */
abstract class FileRecord	{
	String name;
	int dataOffset;
	public abstract void readAt(RandomAccessFile f, long pos) throws IOException;
}
