/*
 * Wraps a RandomAccessFile over a dictionary file: setPath names it, open must follow before any
 * read, write or seek, and close releases it. BinaryRecord items are read or written at their
 * index times recordSize, and findWord probes sorted 96-byte entries by their lowercased 64-byte
 * names. Most methods return 1, or -1 after printing an I/O error.
 */
package zaltarex.android.spell;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class DictFile {
	String path;

	RandomAccessFile file;

	final int readRecord(int i, BinaryRecord binaryRecord) {
		try {
			// Record i starts at byte i * recordSize, so index 3 of 4-byte IntRecords is byte 12.
			file.seek(binaryRecord.recordSize() * i);
			binaryRecord.readFrom(file);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	final int open(String mode) {
		try {
			file = new RandomAccessFile(path, mode);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	final int readInto(BinaryRecord binaryRecord) {
		return binaryRecord.readFrom(file);
	}

	final void close() {
		if (file != null)
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	final void seekTo(long l) {
		try {
			file.seek(l);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final int writeRecord(int i, BinaryRecord binaryRecord) {
		try {
			file.seek(binaryRecord.recordSize() * i);
			binaryRecord.writeTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	final void setPath(String s) {
		file = null;
		path = s;
	}

	final void writeInto(BinaryRecord binaryRecord) {
		binaryRecord.writeTo(file);
	}

	// Searches the 96-byte entries for the word, returning its offset or -1.
	final int findWord(String s) {
		String s1;
		int k;
		if (s.length() >= 64)
			s1 = s.substring(0, 63);
		else
			s1 = s;
		try {
			file.seek(0L);
			k = (int) file.length();
			s1 = s1.toLowerCase();
			byte nameBytes[] = new byte[64];
			int i = 0;
			int j;
			do {
				file.read(nameBytes);
				int i1 = (int) file.getFilePointer() - 64;
				String s2 = AppUtils.bytesToString(nameBytes);
				s2 = s2.toLowerCase();
				if (s2.equals(s1))
					return i1;
				// If the entry sorts before the word, jump ahead by half the remaining bytes
				// rounded down to whole entries (with 960 bytes, the first jump is 480). Otherwise
				// step back by half the last forward step; the loop ends on a zero step.
				if (s2.compareTo(s1) < 0) {
					i = (k / 96 / 2) * 96;
					file.seek(i1 + i);
					k -= i;
					j = i;
				} else {
					k = (i / 96 / 2) * 96;
					file.seek(i1 - k);
					j = k;
					i -= k;
				}
			} while (j > 0);
			k = -1;
		} catch (IOException e) {
			e.printStackTrace();
			k = -1;
		}
		return k;
	}
}
