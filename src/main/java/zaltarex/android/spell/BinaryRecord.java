/*
 * Fixed-size record that reads or writes itself on a RandomAccessFile and returns a status code.
 */
package zaltarex.android.spell;

import java.io.RandomAccessFile;

interface BinaryRecord	{
	public int recordSize();
	public int readFrom(RandomAccessFile f);
	public int writeTo(RandomAccessFile f);
}
