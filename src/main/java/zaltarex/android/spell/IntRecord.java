/*
 * A BinaryRecord holding one int, stored as 4 big-endian bytes through readInt and writeInt.
 */
package zaltarex.android.spell;

import java.io.IOException;
import java.io.RandomAccessFile;

final class IntRecord implements BinaryRecord {
	int value;

	IntRecord() {
	}

	IntRecord(int i) {
		value = i;
	}

	@Override
	public final int recordSize() {
		return 4;
	}

	/**
	 * Returns 0 on success and -1 on an I/O error, unlike DictFile's 1 or -1.
	 */
	@Override
	public final int readFrom(RandomAccessFile file) {
		try {
			value = file.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	@Override
	public final int writeTo(RandomAccessFile file) {
		try {
			file.writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
}
