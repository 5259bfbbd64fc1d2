package zaltarex.android.spell;

import java.io.IOException;
import java.io.RandomAccessFile;

final class IndexRecord extends FileRecord {
    String summary;

    @Override
    public final void readAt(RandomAccessFile file, long position)
            throws IOException {
        byte[] nameBytes = new byte[32];
        byte[] summaryBytes = new byte[128];

        file.readFully(nameBytes);
        // Each byte is XORed with Dictionary.xorKey, whose index starts at position % 52 and wraps at
        // 52. The index carries on from the name into the summary.
        int k = (int) (position % 52L);
        for (int i = 0; i < 32; i++) {
            nameBytes[i] ^= Dictionary.xorKey[k++];
            k %= 52;
        }
        name = AppUtils.bytesToGb2312String(nameBytes);

        file.readFully(summaryBytes);
        for (int i = 0; i < 128; i++) {
            summaryBytes[i] ^= Dictionary.xorKey[k++];
            k %= 52;
        }
        summary = AppUtils.bytesToGb2312String(summaryBytes);
    }
}
