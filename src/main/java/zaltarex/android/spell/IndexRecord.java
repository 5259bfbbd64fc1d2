package zaltarex.android.spell;

import java.io.IOException;
import java.io.RandomAccessFile;

final class IndexRecord extends FileRecord {
    String summary;

    @Override
    public final void readAt(RandomAccessFile file, long position)
            throws IOException {
        byte[] key = new byte[32];
        byte[] key2 = new byte[128];

        file.readFully(key);
        // Each byte is XORed with Dictionary.xorKey, whose index starts at position % 52 and wraps at
        // 52. The index carries on from the name into the summary.
        int k = (int) (position % 52L);
        for (int i = 0; i < 32; i++) {
            key[i] ^= Dictionary.xorKey[k++];
            k %= 52;
        }
        name = AppUtils.bytesToGb2312String(key);

        file.readFully(key2);
        for (int i = 0; i < 128; i++) {
            key2[i] ^= Dictionary.xorKey[k++];
            k %= 52;
        }
        summary = AppUtils.bytesToGb2312String(key2);
    }
}
