/*
 * Looks up words in two read-only files: an index of fixed-length records sorted by name, and a
 * data file holding each entry's text. open must run before lookup or readEntry, and close
 * releases both files. lookup returns a plain summary string from 160-byte index records.
 * readEntry reads a 96-byte header, unmasks it with xorKeyShort, then reads and unmasks seven
 * consecutive text sections and packs them into an ArticleParser.
 */
package zaltarex.android.spell;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class Dictionary {
	/** 52 字节的异或密钥，需与词典文件一致 */
	public static final byte[] xorKey = new byte[52];

	/** 词条数据所用的 26 字节异或密钥，需与词典文件一致 */
	public static final byte[] xorKeyShort = new byte[26];

	/**
	 * Searches a file of sorted records, each recLength bytes long, for key cut to keyLength
	 * chars. It returns the matching record's byte offset, or -1 when the key is absent, on
	 * IOException or when file is null. record is filled in place, so after a hit it holds the
	 * found record.
	 */
	private static long binarySearch(RandomAccessFile file,
			FileRecord record, int recLength, int keyLength,
			String key, boolean ignoreCase) {
		long left;
		long right;
		long middle = -1;
		
		if (file == null) return middle;
		
		try {
			String name;
			if (key.length() > keyLength) {
				name = key.substring(0, keyLength);
			} else {
				name = key;
			}

			left = 0;
			file.seek(left);
			right = file.length();
			// 先比较第一条记录，之后按二分法取中点
			middle = 0;

			do {
				record.readAt(file, middle);
				
				String word1;
				String word2;
				if (ignoreCase) {
					word1 = name.toLowerCase();
					word2 = record.name.toLowerCase();
				} else {
					word1 = name;
					word2 = record.name;
				}
				
				int diff = word1.compareTo(word2);
				if (diff == 0) {
					return middle;
				} else if (diff > 0) {
					left = middle + recLength;
				} else {
					right = middle;
				}
				// Snaps the midpoint down to a record boundary: with recLength 160, left 0 and
				// right 1600, 1600/160/2*160 gives offset 800, the sixth record.
				middle = (left + right) / recLength / 2 * recLength;
				file.seek(middle);
			} while (left < right);

			middle = -1;
		} catch (IOException e) {
			e.printStackTrace();
			middle = -1;
		}
		return middle;
	}

	RandomAccessFile dataFile = null;
	RandomAccessFile indexFile = null;
	
	/** 关闭该词典 */
	public final void close() {
		if (indexFile != null) {
			try {
				indexFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (dataFile != null) {
			try {
				dataFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 在索引文件中查找输入的词，返回对应的文本；找不到时返回空串 */
	public final String lookup(String key) {
		// Only the text before the first space is searched, case-sensitively. That space and what
		// follows it are then appended to every |-separated summary piece, so key "go out" with
		// summary "a|b" yields "a out|b out".
		String res = "";
		IndexRecord r = new IndexRecord();

		String realKey;
		int apos = key.indexOf(' ');
		if (apos > 0) {
			realKey = key.substring(0, apos);
		} else {
			realKey = key;
		}
		
		if (binarySearch(indexFile, r, 160, 32, realKey, false) != -1) {
			if (apos > 0) {
				String texts[] = r.summary.split("\\|");
				for (int i = 0; i < texts.length; ++i) {
					if (i > 0) res += "|";
					res += texts[i];
					res += key.substring(apos);
				}
			} else {
				res = r.summary;
			}
		}
		
		return res;
	}
	
	/** 从给定的索引文件和数据文件打开该词典，并准备好接收查询 */
	public final boolean open(String indexFileName, String dataFileName) {
		// A null file name skips that file and leaves its field untouched.
		if (indexFileName != null) {
			try {
				indexFile = new RandomAccessFile(indexFileName, "r");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				indexFile = null;
				return false;
			}
		}
		if (dataFileName != null) {
			try {
				dataFile = new RandomAccessFile(dataFileName, "r");
			} catch (FileNotFoundException e) {
				dataFile = null;
				e.printStackTrace();
				try {
					// A failed data open also closes the index file, if one was opened.
					if (indexFile != null)
						indexFile.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				return false;
			}
		}
		
		return true;
	}
	
	public final ArticleParser readEntry(String key) {
		ArticleParser r = null; 
		DictHeader header = new DictHeader();
		long pos = binarySearch(indexFile, header, 96, 64, key, true);
		if (pos != -1) {
			try {
				// The header is unmasked with a 26-byte key stream that starts at (pos + 64) % 26
				// and wraps after index 25. For pos 192 that is 256 % 26 = 22, so key bytes 22 to
				// 25 mask dataOffset and the stream continues at 0 for the counts.
				int index = (int)((pos + 64) % 26);
				int temp = 0; 
				for (int i = 0; i < 4; ++i) {
					temp |= (((int)xorKeyShort[index]) << ((3-i)*8)) & (0xff << ((3-i)*8));				
					index = index < 25 ? index + 1: 0;
				}
				header.dataOffset = header.dataOffset ^ temp;
				header.dataOffset = AppUtils.reverseByteOrder(header.dataOffset);
							
				for(int i = 0; i < 7; ++i) {
					temp = 0;
					for (int j = 0; j < 4; ++j) {
						temp |= (((int)xorKeyShort[index]) << ((3-j)*8)) & (0xff << ((3-j)*8));				
						index = index < 25 ? index + 1: 0;
					}
					header.counts[i] ^= temp; 
					header.counts[i] = AppUtils.reverseByteOrder(header.counts[i]);
				}
				
				// Sections 1 to 6 keep only their low 16 bits, while section 0 keeps its full
				// count.
				for (int i = 1; i < 7; ++i) {
					header.counts[i] = header.counts[i] & 0x0000FFFF;
				}
				
				dataFile.seek(header.dataOffset);
				int offset = 0;
				String phonetic = "";
				String meaning = "";
				String text = "";
				for (int i = 0; i < 7; ++i) {
					byte[] bytes = new byte[header.counts[i]];
					dataFile.readFully(bytes);
					
					int textStart = header.dataOffset + offset;
					// The data key is aligned to absolute file position: with dataOffset 100,
					// section 0 starts at key index 100 % 26 = 22.
					for (int j = 0, xorpos = textStart % Dictionary.xorKeyShort.length; j < bytes.length; ++j) {
						bytes[j] = (byte)(bytes[j] ^ Dictionary.xorKeyShort[xorpos]);
						if (++xorpos == Dictionary.xorKeyShort.length) {
							xorpos = 0;
						}
					}
					
					String part = new String(bytes, "GB2312");
					text += part;

					// offset must advance by the byte count before that count is overwritten by
					// the decoded char count, which is what sectionLengths passes on.
					offset += header.counts[i];
					header.counts[i] = part.length();
					
					if (i == 0) {
						String UTF8Head = new String(bytes, "UTF-8"); 
						// The phonetic runs up to and including the first ']', and is empty when
						// there is none.
						phonetic = UTF8Head.substring(0, UTF8Head.indexOf("]") + 1);
						int pos1;
						for (pos1 = 0;
							part.charAt(pos1) != '\r' && part.charAt(pos1) != '\n';
							pos1++);
						for (;
							part.charAt(pos1) == '\r' || part.charAt(pos1) == '\n';
							pos1++);
						meaning = part.substring(pos1);							
					}
				}
				
				r = new ArticleParser();
				r.word = key;
				r.phonetic = phonetic;
				r.meaning = meaning;
				r.sectionLengths = header.counts;
				r.text = text;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return r;
	}
}
