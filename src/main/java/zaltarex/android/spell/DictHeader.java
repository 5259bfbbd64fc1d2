package zaltarex.android.spell;

import java.io.IOException;
import java.io.RandomAccessFile;

final class DictHeader extends FileRecord {
	int counts[];

	DictHeader() {
		counts = new int[7];
	}

	@Override
	public final void readAt(RandomAccessFile file, long l) throws IOException {
		// Reads from the current file position: a 64-byte GB2312 name, the data offset int, then seven
		// count ints.
		byte nameBytes[] = new byte[64];
		file.readFully(nameBytes);
		dataOffset = file.readInt();
		name = AppUtils.bytesToGb2312String(nameBytes);
		for (int i = 0; i < 7; i++)
			counts[i] = file.readInt();

	}
}
