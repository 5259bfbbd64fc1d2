/*
 * Opens the shipped dictionary files, copied from the dictlib assets into a temporary folder
 * before each test, and checks their lookup rules. These cover case-insensitive entries, exact
 * phrases and forms, the article page's sections and sample markup, the cloze question drawn from
 * samples, and which words SpellSuggester counts as similar. Each Dictionary opens from an idx and
 * lib pair, except forms, which has only an index. Where a case needs particular text, an
 * ArticleParser is filled by hand with text and seven section lengths.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped dictionaries: Dictionary and DictFile lookups, ArticleParser's page, samples and cloze, SpellSuggester. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Word, phrase and word-form dictionaries, reopened before each test by open.
	 */
	Dictionary words = new Dictionary(), phrases = new Dictionary(), forms = new Dictionary();

	String copy(String name) {
		// Each copy goes into the temporary folder, which the rule deletes after every test.
		String path = tmp.getRoot() + "/" + name;
		AppUtils.copyAsset(RuntimeEnvironment.getApplication(), "dictlib/" + name, path);
		return path;
	}

	@Before
	public void open() {
		assertTrue(words.open(copy("jdsdictec_android.idx"), copy("jdsdictec_android.lib")));
		assertTrue(phrases.open(copy("jdsdictexp_android.idx"), copy("jdsdictexp_android.lib")));
		// The forms list is opened with no lib file.
		assertTrue(forms.open(copy("word_varys.idx"), null));
	}

	@Test
	public void entriesAreFoundWhateverTheirCaseAndFormsByTheExactWord() {
		ArticleParser apple = words.readEntry("Apple");
		assertEquals("[ˈæpl]", apple.phonetic);
		assertEquals("n. 苹果\r\n", apple.meaning);
		// A missing word gives null, and a phrase must match as a whole.
		assertNull(words.readEntry("zebra"));
		assertEquals("交朋友\r\n", phrases.readEntry("make friends").meaning);
		assertNull(phrases.readEntry("make money fast"));

		assertEquals("writes|wrote|written|writing", forms.lookup("write"));
		// a phrase's first word gives the forms, each with the rest of the phrase
		assertEquals("writes down|wrote down|written down|writing down", forms.lookup("write down"));
		// Forms match the exact case only, and a missing word gives an empty string rather than
		// null.
		assertEquals("", forms.lookup("Write"));
		assertEquals("", forms.lookup("beautiful"));

		// DictFile's search over the same 96-byte records gives a record's offset
		DictFile index = new DictFile();
		index.setPath(tmp.getRoot() + "/jdsdictec_android.idx");
		assertEquals(1, index.open("r"));
		// Apple is found as the third record, at offset 2 × 96 = 192; a missing word gives -1.
		assertEquals(2 * 96, index.findWord("Apple"));
		assertEquals(-1, index.findWord("zebra"));
		assertEquals(-1, index.findWord("aaa"));
		index.close();
	}

	@Test
	public void theArticlePageHasTheSectionsTheEntryHas() {
		ArticleParser teacher = words.readEntry("teacher");
		// The second argument passes the word's forms joined by |.
		String page = teacher.buildHtml("android_asset/images/", "teacher|teachers|Teacher|Teachers");
		for (String anchor : new String[] {"dtMean", "dtEMean", "dtSample", "dtPhrase", "dtVary", "dtRoot"})
			assertTrue(anchor, page.contains("<a name=\"" + anchor + "\">"));
		// The entry has no synonyms, so the page has no dtSyno anchor.
		assertFalse(page.contains("dtSyno"));
		assertTrue(page.contains("n. 教师<br>"));
		// a recorded sample (*#) has the sound6 button, a spoken one (**) sound5; the word is highlighted
		assertTrue(page.contains("sound6.jpg\" >&nbsp;<label id='lbSentence0'>Our <b><font color=\"#00a000\">teacher</font></b> is very kind.</label>"));
		assertTrue(page.contains("sound5.jpg\"  >&nbsp;<label id='lbTtsSentence1'>She wants to be a <b><font color=\"#00a000\">teacher</font></b>.</label>"));
		assertTrue(page.contains("<label id='lbCSentence1'>她想当一名教师。</label>"));
		assertTrue(page.contains("name=\"1-1\""));
		assertTrue(page.contains("<font color=\"#800080\">head teacher </font>班主任"));
		assertTrue(page.contains("<font color=\"#800000\">词根：teach 教 + -er 表示人</font>"));
		// getRootText returns the root section as stored, with CRLF line ends, or null when the
		// entry has none.
		assertEquals("词根：teach 教 + -er 表示人\r\n同根词：teach, teaching\r\n", teacher.getRootText());
		assertNull(words.readEntry("apple").getRootText());

		// the last section may end the text with a lone line feed
		ArticleParser similar = new ArticleParser();
		similar.text = "similar\n";
		// Seven section lengths, with all of the text in the last section.
		similar.sectionLengths = new int[] {0, 0, 0, 0, 0, 0, similar.text.length()};
		assertTrue(similar.buildHtml("android_asset/images/", "like").contains("similar<br>"));
	}

	@Test
	public void samplesAndTheClozeQuestionComeFromTheSampleSection() {
		ArticleParser write = words.readEntry("write");
		SampleSentence[] all = write.getEntries(false);
		// write has two samples and only the first is starred; getEntries(true) keeps starred ones
		// only, and an entry without samples gives null.
		assertEquals(2, all.length);
		assertTrue(all[0].starred);
		assertEquals("Please write your name here.", all[0].sentence);
		assertEquals("请在这里写下你的名字。", all[0].translation);
		assertFalse(all[1].starred);
		assertEquals("She wrote a letter to her friend.", all[1].sentence);
		SampleSentence[] starred = write.getEntries(true);
		assertEquals(1, starred.length);
		assertEquals("Please write your name here.", starred[0].sentence);
		assertNull(words.readEntry("bat").getEntries(false));

		// the recorded sample is blanked first; only a whole word counts
		ClozeItem cloze = write.pickRandomQuestion("write|writes|wrote|written|writing");
		assertEquals("write", cloze.answer);
		// The answer is replaced by a spaced blank, and the sample's translation is carried along
		// with it.
		assertEquals("Please  ______  your name here.", cloze.sentence);
		assertEquals("请在这里写下你的名字。", cloze.chinese);
		assertEquals("wrote", write.pickRandomQuestion("wrote").answer);
		// writ appears only inside a word, so no question is made.
		assertNull(write.pickRandomQuestion("writ"));
		// nor at the start of the sentence
		ArticleParser writers = new ArticleParser();
		writers.text = "*#Writers write.\r\n";
		// All of the text goes into section 2, the sample section.
		writers.sectionLengths = new int[] {0, 0, writers.text.length(), 0, 0, 0, 0};
		assertNull(writers.pickRandomQuestion("write"));
	}

	@Test
	public void similarWordsDifferByOneEditOrTheFirstLetter() {
		Context context = RuntimeEnvironment.getApplication();
		SpellSuggester suggester = new SpellSuggester();
		assertTrue(suggester.loadWords(context, "allwabdcpurelcwordsutf8.txt"));
		// fuzzyMatch goes through this static matcher, so it is set before use; the expected lists
		// are in alphabetical order.
		DictionaryManager.fuzzyMatcher = suggester;
		assertEquals(Arrays.asList("bat", "cap", "car", "cut", "hat"), DictionaryManager.fuzzyMatch("cat"));
		// The capitalised query Read gives lowercase matches.
		assertEquals(Arrays.asList("bread", "lead", "real", "road"), DictionaryManager.fuzzyMatch("Read"));
		// glisten adds one letter at the front; practise changes one letter.
		assertEquals(Arrays.asList("glisten"), DictionaryManager.fuzzyMatch("listen"));
		assertEquals(Arrays.asList("practise"), DictionaryManager.fuzzyMatch("practice"));
		assertEquals(0, DictionaryManager.fuzzyMatch("beautiful").size());
		// Only a swap of two adjacent letters counts: form and from give 1, while a changed letter
		// gives 0.
		assertEquals(1, SpellSuggester.isTransposition("form", "from"));
		assertEquals(0, SpellSuggester.isTransposition("form", "farm"));
		assertEquals(0, SpellSuggester.isTransposition("cat", "cab"));
		// one more letter at the end, or several, is no swap and no single edit
		assertEquals(0, SpellSuggester.swapAfterPrefix("listens", "listen"));
		assertEquals(0, SpellSuggester.isSwapAfterMatch("listen", "listens"));
		assertFalse(SpellSuggester.isSwapAfterPrefix("listen", "listed"));
		// One extra letter at the end counts as one edit; three extra letters do not.
		assertEquals(1, suggester.matchesOneEdit("listens", "listen"));
		assertEquals(0, suggester.matchesOneEdit("listening", "listen"));
		// A missing asset makes loadWords return false.
		assertFalse(new SpellSuggester().loadWords(context, "no-such-list.txt"));
	}
}
