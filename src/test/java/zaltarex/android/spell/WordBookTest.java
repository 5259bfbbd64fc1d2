/*
 * Tests how WordBook loads books, imports text files in the twoLine and oneLine formats, and how
 * AppUtils.saveWordBook writes user books. setUp marks storage as mounted, points AppState at the
 * sample book and creates the user-book folder. It also copies the dictionary assets and opens
 * them, so imports can fill in phonetics and meanings of bare words. Helpers write BOM-prefixed
 * UTF-8 input files beside that folder, load a book with every section selected, and flatten one
 * entry as word|phonetic|meaning for comparison.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** WordBook's rules: loading a book, importing a text file in both formats with the options, saving to a user book. */
@RunWith(RobolectricTestRunner.class)
public class WordBookTest {
	String dir;

	@Before
	public void setUp() throws Exception {
		// Set before any path under external storage is built below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppState.appDataDir = "wabdc";
		AppState.bookPath = "bdclib";
		AppState.bookId = "全语音样例书";
		dir = AppUtils.getBookPath() + "/您自建的书本";
		new File(dir).mkdirs();
		new File(AppUtils.getStoragePath() + "/wabdc/dictlib").mkdirs();
		Context context = RuntimeEnvironment.getApplication();
		for (String name : new String[]{"jdsdictec_android.idx", "jdsdictec_android.lib", "jdsdictexp_android.idx",
				"jdsdictexp_android.lib", "vary_word.idx", "word_varys.idx"})
			AppUtils.copyAsset(context, "dictlib/" + name, AppUtils.getStoragePath() + "/wabdc/dictlib/" + name);
		// The imports look words up in these dictionaries, so setUp fails here if they cannot be
		// opened.
		assertTrue(DictionaryManager.openAll(context));
	}

	private String utf8File(String name, String text) throws Exception {
		// Input files go in the parent of the user-book folder, not inside it.
		String path = dir + "/../" + name;
		FileOutputStream out = new FileOutputStream(path);
		// The UTF-8 byte order mark, which the loader reads past.
		out.write(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
		return path;
	}

	private WordBook load(String path) {
		WordBook book = new WordBook();
		book.filePath = path;
		book.loadEntries();
		// -1 selects every section; aSectionedBook passes 1 to get only the second.
		book.selectSection(-1);
		return book;
	}

	private String line(WordBook book, int i) {
		WordItem item = book.allEntries.get(i);
		return item.word + "|" + item.phonetic + "|" + item.meaning;
	}

	@Test
	public void loadReadsThreeLineRecordsAfterTheByteOrderMark() throws Exception {
		// Each record is a $word line, a phonetic line, a meaning line and a closing $ line; the X
		// in the second phonetic comes back as ˌ.
		String path = utf8File("b1", "$apple\r\n[ˈæpl]\r\nn. 苹果\r\n$\r\n$cat\r\n[ˈkæXt]\r\nn. 猫\r\n$\r\n");
		WordBook book = load(path);
		assertEquals(2, book.allEntries.size());
		assertEquals("apple|[ˈæpl]|n. 苹果", line(book, 0));
		assertEquals("cat|[ˈkæˌt]|n. 猫", line(book, 1));
		WordBook none = new WordBook();
		none.filePath = dir + "/none";
		// A missing file makes loadEntries return -1.
		assertEquals(-1, none.loadEntries());
	}

	@Test
	public void aSectionedBookShowsTheSectionAskedFor() throws Exception {
		WordBook book = new WordBook();
		// In format 1 a $$$$ line starts a section and each word line is followed by its meaning
		// line: 3 words, two of them in section 1.
		book.filePath = utf8File("b2", "$$$$Unit 1\r\nox\r\nn. 牛\r\n$$$$Unit 2\r\ncat\r\nn. 猫\r\ndog\r\nn. 狗\r\n");
		book.format = 1;
		assertEquals(3, book.loadEntries());
		book.selectSection(1);
		assertEquals(2, book.visibleEntries.size());
		assertEquals("cat", book.visibleEntries.get(0).word);
	}

	@Test
	public void twoLineImportJoinsMeaningsAndLooksUpTheRest() throws Exception {
		// Four words are read: zebra, apple, qwertyz and zebra again. The repeated zebra is
		// skipped, qwertyz has no meaning and is reported unmatched, and zebra and apple are
		// added.
		String input = utf8File("two.txt", "zebra\r\n斑马\r\n黑白条纹\r\n\r\napple\r\nqwertyz\r\nzebra\r\n斑马\r\n");
		WordBook book = new WordBook();
		book.filePath = dir + "/zjtwo";
		// no repeat, ignore words without a meaning
		ImportResult r = book.importWords(input, "twoLine", true, true);
		assertEquals(4, r.total);
		assertEquals(2, r.added);
		assertEquals(1, r.skipped);
		assertEquals(Arrays.asList("qwertyz"), r.unmatched);
		book = load(book.filePath);
		// zebra's two meaning lines are joined with a space, and its phonetic stays [] because the
		// file supplied a meaning.
		assertEquals("zebra|[]|斑马 黑白条纹", line(book, 0));
		assertEquals("apple", book.allEntries.get(1).word);
		// apple had no meaning line, so its phonetic and meaning come from the dictionary.
		assertEquals("[ˈæpl]", book.allEntries.get(1).phonetic);
		assertTrue(book.allEntries.get(1).meaning.contains("苹果"));
	}

	@Test
	public void oneLineImportSplitsWordAndMeaningAndKeepsOptionsOff() throws Exception {
		// With both options off, the repeated apple and the unmatched qwertyz are both kept, so
		// all 4 are added.
		String input = utf8File("one.txt", "apple n. 苹果\r\ndo sth. 做某事\r\nqwertyz\r\napple n. 苹果\r\n");
		WordBook book = new WordBook();
		book.filePath = dir + "/zjone";
		ImportResult r = book.importWords(input, "oneLine", false, false);
		assertEquals(4, r.total);
		assertEquals(4, r.added);
		book = load(book.filePath);
		assertEquals(4, book.allEntries.size());
		assertEquals("apple|[ˈæpl]|n. 苹果", line(book, 0));
		// The split keeps "do sth." whole, so it is not made at the first space.
		assertEquals("do sth.", book.allEntries.get(1).word);
		assertEquals("做某事", book.allEntries.get(1).meaning);
		assertEquals("qwertyz|[]|  ", line(book, 2));
		// into an existing book, no repeat skips the words it already has
		r = book.importWords(utf8File("more.txt", "apple\r\ncat 猫\r\n"), "oneLine", true, true);
		assertEquals(1, r.skipped);
		assertEquals(1, r.added);
		assertEquals("cat|[kæt]|猫", line(load(book.filePath), 4));
	}

	@Test
	public void importOfNothingLeavesNoNewBook() throws Exception {
		WordBook book = new WordBook();
		book.filePath = dir + "/zjempty";
		// The one word is unmatched and ignored, so nothing is added and the file is never
		// created.
		ImportResult r = book.importWords(utf8File("none.txt", "qwertyz\r\n"), "twoLine", true, true);
		assertEquals(0, r.added);
		assertTrue(!new File(book.filePath).exists());
	}

	@Test
	public void savedWordsKeepPhoneticAndMeaningLines() throws Exception {
		ArrayList items = new ArrayList();
		items.add(new WordItem("apple", "n. 苹果", "[ˈæpl]"));
		// Saving under "mine" and then "zjmine" puts both words in the file zjmine, the second
		// save after the first.
		AppUtils.saveWordBook(RuntimeEnvironment.getApplication(), "mine", items, true);
		items.set(0, new WordItem("cat", "n. 猫", "[kæt]"));
		AppUtils.saveWordBook(RuntimeEnvironment.getApplication(), "zjmine", items, true);
		WordBook book = load(dir + "/zjmine");
		assertEquals("apple|[ˈæpl]|n. 苹果", line(book, 0));
		assertEquals("cat|[kæt]|n. 猫", line(book, 1));
		// the book being studied is refused
		AppState.bookId = "zjmine";
		AppUtils.saveWordBook(RuntimeEnvironment.getApplication(), "zjmine", items, true);
		assertEquals(2, load(dir + "/zjmine").allEntries.size());
		String text = new String(Files.readAllBytes(new File(dir + "/zjmine").toPath()), StandardCharsets.UTF_8);
		// The written text is the BOM and then CRLF records in the same four-line form that load
		// reads.
		assertEquals("\uFEFF$apple\r\n[ˈæpl]\r\nn. 苹果\r\n$\r\n$cat\r\n[kæt]\r\nn. 猫\r\n$\r\n", text);
	}
}
