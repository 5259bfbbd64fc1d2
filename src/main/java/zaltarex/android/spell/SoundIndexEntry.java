/*
 * One 96-byte sound index entry. It holds a 64-byte name, offset, size, a 16-byte data file name,
 * four skipped bytes and a format, which together locate a clip inside a data file.
 */
package zaltarex.android.spell;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class SoundIndexEntry implements BinaryRecord {
	String name;
	int offset;
	int size;
	String fileName;
	int format;
	int recordPos;
	int sndType;
	
	@Override
	public final int recordSize() {
		return 96;
	}

	@Override
	public final int readFrom(RandomAccessFile f) {
		try {
			byte[] buf = new byte[64];
			f.read(buf);
			name = AppUtils.bytesToString(buf);
			offset = f.readInt();
			size = f.readInt();
			buf = new byte[16];
			f.read(buf);
			fileName = AppUtils.bytesToString(buf);
			f.readShort();
			f.readShort();
			format = f.readInt();
			// The three ints pass through AppUtils.reverseBytes before the recordPos step below,
			// which works on the reversed values.
			format = AppUtils.reverseBytes(format);
			offset = AppUtils.reverseBytes(offset);
			size = AppUtils.reverseBytes(size);
			// unless sndType is 1, offset and size are scrambled with the record position
			if (sndType != 1)	{
				offset ^= 0x10f23 + recordPos;
				// Example: recordPos 192 XORs size with 768. recordPos then advances by one
				// record, so a repeated read on this object uses the next position.
				size ^= recordPos << 2;
			}
			recordPos += 96;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	@Override
	public final int writeTo(RandomAccessFile f) {
		return 0;
	}
}
