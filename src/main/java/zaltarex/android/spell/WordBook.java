/*
 * Keeps a word book held in a UTF-8 text file and moves its entries between the file and memory.
 * loadEntries parses the file into allEntries, and in the sectioned format also into sections;
 * selectSection then sets visibleEntries to all entries or to one section's slice. importWords and
 * appendEntries add three-line records to the end of the file, ended by a lone "$" line that
 * loadEntries skips, and neither changes allEntries until loadEntries runs again. The static
 * int-file helpers store plain arrays of big-endian ints.
 */
package zaltarex.android.spell;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.TreeSet;

public final class WordBook {
	
	public int format; // 0: plain word list, otherwise: word list divided into sections
	
	public String filePath;
	/**
	 * Every entry in file order, refilled by loadEntries; section slices index into it.
	 */
	public ArrayList<WordItem> allEntries;
	/**
	 * Either the same list object as allEntries or a copy of one section's slice, set by
	 * selectSection; importWords reads it to seed existingWords.
	 */
	public ArrayList<WordItem> visibleEntries;
	/**
	 * FileSlice records (title, start index into allEntries, entry count), filled only for the
	 * sectioned format.
	 */
	public ArrayList sections;
	
	/**
	 * Words importWords treats as present when skipExisting is set; it grows with each written
	 * word and is kept across calls.
	 */
	public TreeSet existingWords;
	
	public WordBook(){
		format = 0;
		filePath = null;
		allEntries = new ArrayList();
		sections = new ArrayList();
		existingWords = null;
	}
	
	/**
	 * Writes length zero ints, four bytes each, after deleting any old file; returns 1 on success
	 * and 0 on an I/O failure.
	 */
	static int createZeroedIntFile(String fileName, int length) {
		AppUtils.deleteFile(fileName);
		try {
			RandomAccessFile raf = new RandomAccessFile(fileName,"rw");
			for(int i=0;i<length;i++) {
				raf.writeInt(0);
			}
			raf.close();
		} catch (IOException e) {
			return 0; // 创建文件失败
		}
		return 1;
	}
	
	/**
	 * Replaces the file with data as four-byte ints, so readIntFile reads the same values back;
	 * returns 1, or 0 on failure.
	 */
	static int writeIntFile(String fileName, int[] data) {
		AppUtils.deleteFile(fileName);
		try {
			RandomAccessFile raf = new RandomAccessFile(fileName,"rw");
			for(int i=0;i<data.length;i++) {
				raf.writeInt(data[i]);
			}
			raf.close();
		} catch (IOException e) {
			return 0; // 写文件失败
		}
		return 1;
	}
	
	/**
	 * Returns a length-sized array: all zeros when AppUtils.isDirectory(fileName, true) is false,
	 * otherwise the file's ints followed by zero padding; null if reading fails.
	 */
	static int[] readIntFile(String fileName, int length){
		int[] data = new int[length];
		if (!AppUtils.isDirectory(fileName, true)){
			for(int i=0;i<length;i++) {
				data[i] = 0;
			}
		} else {
			try {
				RandomAccessFile raf = new RandomAccessFile(fileName,"r");
				// Only whole ints count and a trailing partial one is ignored. Example: a 14-byte
				// file with length 5 reads 3 ints, then data[3] and data[4] become 0; ints beyond
				// length stay unread.
				int bookLength = (int) raf.length() / 4;
				for(int i=0;(i<bookLength) && (i<length);i++) {
					data[i] = raf.readInt();
				}
				raf.close();
				for(int i=bookLength;i<length;i++) {
					data[i] = 0;
				}
			} catch (IOException e) {
				data = null;
			}
		}
		return data;
	}
	
	/**
	 * Returns the number of entries loaded, or -1 if the file can't be read; allEntries is cleared
	 * first, so a failure leaves it partly filled.
	 */
	public final int loadEntries() {
		File file = new File(filePath);
		allEntries.clear();
		int count = 0;
		if (format == 0) {
			try {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file),"UTF-8");
				BufferedReader bf = new BufferedReader(read);
				String lineTxt;
				String lineTxt2;
				WordItem newWord;
				boolean firstWord = true;
				while ((lineTxt = bf.readLine()) != null) {
					// A lone "$" and lines not starting with "$" are skipped rather than ending
					// the read, so several appended batches all load. The first record passes
					// without the "$" test because its line starts with the byte order mark, which
					// the UTF-8 reader keeps as a character.
					if (!lineTxt.equals("")
						&& !lineTxt.equals("$")
						&& (firstWord
						    || lineTxt.substring(0, 1).equals("$"))) {
						newWord = new WordItem();
						if (firstWord) {
							newWord.word = lineTxt.substring(2);
							firstWord = false;
						} else {
							newWord.word = lineTxt.substring(1);
						}
						// A record is the word line, the phonetic line and the meaning line; 'X'
						// in the phonetic becomes the secondary stress mark.
						lineTxt2 = bf.readLine();
						newWord.phonetic = lineTxt2.replace('X', 'ˌ');
						newWord.meaning = bf.readLine();
						allEntries.add(newWord);
						count++;
					}
				}
				read.close();
				bf.close();	
			} catch (IOException e) {
				count = -1;
				System.out.println(e.toString());
			}
		} else {
			sections.clear();
			try {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file),"UTF-8");
				BufferedReader bf = new BufferedReader(read);
				String lineTxt;
				String lineTxt2;
				WordItem newWord;
				FileSlice thisSlice;
				boolean firstWord = true;
				String sectionTitle = "";
				int sectionStart = -1;
				// Sectioned format: "$$$$title" or "$$$title" opens a section, any other line is a
				// word followed by its meaning line, and a lone "$" ends parsing. Each header
				// closes the previous section at the current count, and entries before the first
				// header belong to no section. Example: "$$$A", w1, m1, w2, m2, "$$$B", w3, m3
				// gives A(start 0, length 2) and B(start 2, length 1).
				while ((lineTxt = bf.readLine()) != null) {
					if (lineTxt.equals("")) {
						continue;
					}
					if (lineTxt.equals("$")) {
						break;
					}
					// Drops the first two characters of the first non-empty line, which begin with
					// the byte order mark.
					if (firstWord) {
						lineTxt = lineTxt.substring(2);
						firstWord = false;
					}
					newWord = new WordItem();
					// The four-dollar form is tested first because it also starts with "$$$" and
					// would otherwise keep a "$" in its title.
					if (lineTxt.startsWith("$$$$")) {
						if (sectionStart >= 0) {
							thisSlice = new FileSlice();
							thisSlice.start = sectionStart;
							thisSlice.title = sectionTitle;
							thisSlice.length = count - thisSlice.start;
							sections.add(thisSlice);
						}
						sectionTitle = lineTxt.substring(4);
						sectionStart = count;
						continue;
					} else if (lineTxt.startsWith("$$$")) {
						if (sectionStart >= 0) {
							thisSlice = new FileSlice();
							thisSlice.start = sectionStart;
							thisSlice.title = sectionTitle;
							thisSlice.length = count - thisSlice.start;
							sections.add(thisSlice);
						}
						sectionTitle = lineTxt.substring(3);
						sectionStart = count;
						continue;
					}
					newWord.word = lineTxt;
					lineTxt2 = bf.readLine();
					newWord.phonetic = "";
					newWord.meaning = lineTxt2;
					allEntries.add(newWord);
					count++;
				}
				read.close();
				bf.close();
				// Closes the last open section, which no later header ended.
				if (sectionStart >= 0) {
					FileSlice lastSlice = new FileSlice();
					lastSlice.start = sectionStart;
					lastSlice.title = sectionTitle;
					lastSlice.length = count - lastSlice.start;
					sections.add(lastSlice);
				}
			} catch (IOException e) {
				count = -1;
				System.out.println(e.toString());
			}
		}
		return count;
	}    
	
	/**
	 * Appends the words of inputFile to this book. total counts every candidate word, skipped
	 * those found in existingWords, added those written, and unmatched lists words dropped for
	 * lacking any explanation. When the book file exists and skipExisting is set, visibleEntries
	 * must already be set by selectSection, and only those entries seed the set.
	 */
	public final ImportResult importWords(String inputFile, String importType, boolean skipExisting, boolean ignoreNoMeaning) throws IOException {
		boolean bookIsNew;
		if (AppUtils.isDirectory(filePath, true)) {
			bookIsNew = false;
			if (skipExisting) {
				existingWords = new TreeSet();
				for(int i=0;i<visibleEntries.size();i++) {
					existingWords.add(visibleEntries.get(i).word);
				}
			}
		} else {
			bookIsNew = true;
		}
		// A new book keeps a set left by an earlier call, or starts with an empty one.
		if ((skipExisting) && (existingWords == null)) {
			existingWords = new TreeSet();
		}
		
		ImportResult result = new ImportResult(this);

		File file = new File(inputFile);
		FileInputStream ins = new FileInputStream(file);
		
		// The first three bytes of the input are consumed as its byte order mark; for a new book
		// they are copied to the start of the book file so loadEntries finds the mark before the
		// first word.
		byte[] bom = new byte[3];
		ins.read(bom);
		
		File bookFile = new File(filePath);
		// Append mode: records go after the existing book content.
		FileOutputStream ous = new FileOutputStream(bookFile, true);
		if (bookIsNew) {
			ous.write(bom);
		}
		OutputStreamWriter write = new OutputStreamWriter(ous, "UTF-8");
		BufferedWriter bw = new BufferedWriter(write);
		
		BufferedReader br = new BufferedReader(new InputStreamReader(ins,"UTF-8"));
		String lineTxt;
		String lineTxt2;
		String word = null;
		String anotherWord = null;
		String anotherWords = null;
		String meaning;
		String phonetic = null;
		boolean atEnd = false;
		ArticleParser entry;
		if (importType.equals("twoLine")) {
			/*
			 * An English line may be followed by Chinese explanation lines,
			 * which are joined into the word's explanation.
			 * A word without explanation takes it from the dictionary;
			 * with ignoreNoMeaning, words found nowhere are collected as unmatched.
			 */
			lineTxt = br.readLine();
			// anotherWord holds the pending English line and anotherWords the Chinese lines
			// gathered for it; a pending word is written only when the next non-Chinese line or
			// the end of input arrives. Example: "apple", "苹果", "pear", end writes apple with 苹果,
			// then pear with its dictionary meaning.
			while (!atEnd) {
				if (lineTxt != null) {
					lineTxt2 = lineTxt.trim();
				} else {
					lineTxt2 = lineTxt;
				}
				if ((lineTxt2 != null)
				 && (lineTxt2.equals(""))) {
					lineTxt = br.readLine();
					continue;
				}
				// End of input falls through to the non-Chinese branch so the last pending word is
				// flushed before the loop breaks.
				if (lineTxt2 == null) atEnd = true;
				if ((lineTxt2 != null)
				 && (AppUtils.containsChinese(lineTxt2))) {
					if (anotherWord != null) {
						if (anotherWords == null) {
							anotherWords = lineTxt2;
						} else {
							anotherWords += " " + lineTxt2;
						}
					}
					// Keeps the pending word pending after the shift at the loop's end.
					lineTxt2 = anotherWord;
				} else {
					if (anotherWord != null) {
						result.total++;
						if (skipExisting) {
							if ((existingWords != null)
								&& existingWords.contains(anotherWord)) {
								result.skipped++;
								anotherWords = null;
								lineTxt = br.readLine();
								// The skip path does its own shift to the next line, since
								// continue bypasses the one at the loop's end.
								anotherWord = lineTxt2;
								continue;
							}
						}
						
						// Single words are looked up in ecDictIndex and anything containing a
						// space in expDictIndex; a null entry means no match.
						if (anotherWord.indexOf(" ") < 0) {
							entry = DictionaryManager.ecDictIndex.readEntry(anotherWord);
						} else {
							entry = DictionaryManager.expDictIndex.readEntry(anotherWord);
						}

						// With no match and no explanation, ignoreNoMeaning records the word as
						// unmatched and writes nothing. Otherwise the word is written with
						// phonetic "[]" and an explanation of two spaces.
						if (entry == null) {
							if (anotherWords == null) {
								if (ignoreNoMeaning) {
									result.unmatched.add(anotherWord);
								} else {
									anotherWords = "  ";
								}
							}
							if (anotherWords != null) {
								bw.write("$" + anotherWord + "\r\n");
								bw.write("[]" + "\r\n");
								bw.write(anotherWords + "\r\n");
								result.added++;
								if (skipExisting) {
									existingWords.add(anotherWord);
								}
							}
						} else {
							// A given explanation wins. Otherwise the first line of the match's
							// meaning is used, and its phonetic fills the phonetic line.
							if (anotherWords == null) {
								anotherWords = AppUtils.firstLine(entry.meaning);
							}
							bw.write("$" + anotherWord + "\r\n");
							bw.write(entry.phonetic + "\r\n");
							bw.write(anotherWords + "\r\n");
							result.added++;
							if (skipExisting) {
								existingWords.add(anotherWord);
							}
						}
					}
					// Clears the gathered explanation so the next pending word starts empty.
					anotherWords = null;
				}
				if (atEnd) break;
				lineTxt = br.readLine();
				anotherWord = lineTxt2;
			}
		} else if (importType.equals("oneLine")) {
			/*
			 * Each line holds a word or phrase, optionally followed by its
			 * Chinese explanation. A word without explanation takes it from
			 * the dictionary; with ignoreNoMeaning, words found nowhere are
			 * collected as unmatched.
			 */
			while ((lineTxt = br.readLine()) != null) {
				if (lineTxt.trim().equals("")) {
					continue;
				} else {
					lineTxt = AppUtils.normalizePunctuation(lineTxt.trim());
				}
				if (!AppUtils.containsChinese(lineTxt)) {
					word = lineTxt;
					meaning = null;
				} else {
					// The word ends where the first Chinese character starts, unless a
					// part-of-speech tag precedes it: the code looks back for the last '.' before
					// that character, then for the whitespace before the period. Example: "apple
					// n. 苹果" has the Chinese character at 9, the '.' at 7 and the space at 5,
					// giving word "apple" and meaning "n. 苹果".
					int firstChineseChar = 0;
					while ((firstChineseChar < lineTxt.length())
							&& (!AppUtils.isChineseChar(lineTxt.charAt(firstChineseChar)))) {
						firstChineseChar++;
					}
					int lastPeriod = firstChineseChar;
					while ((lastPeriod > 0)
							&& (lineTxt.charAt(lastPeriod) != '.')) {
						lastPeriod--;
					}
					if (lineTxt.charAt(lastPeriod) == '.') {
						// A period ending "sth" or "sb" belongs to the phrase, so "look after sb.
						// 照顾" gives word "look after sb." and meaning "照顾".
						if ((lastPeriod >= 3
							 && (lineTxt.charAt(lastPeriod - 1) == 'h' 
							  && lineTxt.charAt(lastPeriod - 2) == 't' 
							  && lineTxt.charAt(lastPeriod - 3) == 's'))
						 || (lastPeriod >= 2
						 && (lineTxt.charAt(lastPeriod - 1) == 'b'
						  && lineTxt.charAt(lastPeriod - 2) == 's'))) {
							word = lineTxt.substring(0, firstChineseChar)
									.trim();
							meaning = lineTxt.substring(firstChineseChar)
									.trim();
						} else {
							while ((lastPeriod > 0)
									&& (lineTxt.charAt(lastPeriod) != ' ')
									&& (lineTxt.charAt(lastPeriod) != '\t')) {
								lastPeriod--;
							}
							// With no whitespace before the period, the split falls back to the
							// first Chinese character.
							if ((lineTxt.charAt(lastPeriod) != ' ')
									&& (lineTxt.charAt(lastPeriod) != '\t')) {
								word = lineTxt.substring(0, firstChineseChar)
										.trim();
								meaning = lineTxt.substring(firstChineseChar)
										.trim();
							} else {
								word = lineTxt.substring(0,
										lastPeriod).trim();
								meaning = lineTxt.substring(lastPeriod + 1)
										.trim();
							}
						}
					} else {
						word = lineTxt.substring(0, firstChineseChar)
								.trim();
						meaning = lineTxt.substring(firstChineseChar).trim();
					}
				}
				result.total++;
				if (skipExisting) {
					if ((existingWords != null)
							&& existingWords.contains(word)) {
						result.skipped++;
						continue;
					}
				}
				if (word.indexOf(" ") < 0) {
					entry = DictionaryManager.ecDictIndex.readEntry(word);
				} else {
					entry = DictionaryManager.expDictIndex.readEntry(word);
				}
				// No match: with ignoreNoMeaning and no explanation the word goes to unmatched and
				// is not written; otherwise it gets phonetic "[]" and, if empty, two spaces as
				// explanation. A match supplies the phonetic, and the first line of its meaning
				// when none was given.
				if (entry == null) {
					if ((ignoreNoMeaning) && (meaning == null)) {
						result.unmatched.add(word);
						word = null;
					} else {
						if (meaning == null) {
							meaning = "  ";
						}
						phonetic = "[]";
					}
				} else {
					if (meaning == null) {
						meaning = AppUtils.firstLine(entry.meaning);
					}
					phonetic = entry.phonetic;
				}
				if (word != null) {
					if (skipExisting) {
						if ((existingWords != null)
								&& existingWords.contains(word)) {
							result.skipped++;
							continue;
						}
					}
					bw.write("$" + word + "\r\n");
					bw.write(phonetic + "\r\n");
					bw.write(meaning + "\r\n");
					result.added++;
					if (skipExisting) {
						existingWords.add(word);
					}
				}
			}
		}
		br.close();
		ins.close();
		
		// The lone "$" closes this batch as appendEntries does, written only when a record was.
		if (result.added > 0) {
			bw.write("$\r\n");
		}
		bw.close();
		write.close();
		ous.close();
		// A new book that received no record holds only the byte order mark and is deleted.
		if ((result.added == 0) && bookIsNew) {
			AppUtils.deleteFile(filePath);
		}
		return result;
	}
	
	/**
	 * sectionId -1, or the plain format, makes visibleEntries the same list object as allEntries,
	 * so changes to one show in the other; any other id must index sections from the last
	 * loadEntries.
	 */
	public final void selectSection(int sectionId) {
		if ((sectionId == -1) || (format == 0)) {
			visibleEntries = allEntries;
		} else {
			visibleEntries = new ArrayList();
			int thisOffset = ((FileSlice)sections.get(sectionId)).start;
			int len = ((FileSlice)sections.get(sectionId)).length;
			for(int i=0;i<len;i++) {
				visibleEntries.add(allEntries.get(thisOffset + i));
			}
		}
	}
	
	/**
	 * Writes each WordItem as "$word", phonetic and meaning lines, then one "$" line, and returns
	 * false if writing fails; allEntries is not updated.
	 */
	public final boolean appendEntries(ArrayList items) {
		File file = new File(filePath);
		// Only a missing file gets the byte order mark first, which loadEntries expects on the
		// first line.
		boolean exists = file.exists();
		try {
			if (!exists) {
				FileOutputStream os = new FileOutputStream(file);
				byte[] utf8BOM = new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
				os.write(utf8BOM);
				os.close();
			}
			FileOutputStream ous = new FileOutputStream(file, true);
			OutputStreamWriter write = new OutputStreamWriter(ous, "UTF-8");
			BufferedWriter bw = new BufferedWriter(write);
			for(int i=0;i<items.size();i++) {
				bw.write("$" + ((WordItem)items.get(i)).word + "\r\n");
				bw.write(((WordItem)items.get(i)).phonetic + "\r\n");
				bw.write(((WordItem)items.get(i)).meaning + "\r\n");
			}
			bw.write("$\r\n");
			bw.close();
			write.close();
			ous.close();
		} catch (IOException e) {
			System.out.println("文件写入失败！" + e);
			return false;
		}
		return true;
	}
}
