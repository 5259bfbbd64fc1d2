/*
 * Exercises three screens: the dictionary screen reached from ActivityMain, the similar-words
 * screen it starts, and word detail opened from the word list. It checks views, WebView loads and
 * the user book written when saving. openDictionary and search leave main and dict set for the
 * tests that use them. saveToNewBook drives the save screen through to the end and reads back the
 * file it wrote. Playback is driven through the media shadow: clips gives every clip a length.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The dictionary (ActivityDict), similar words (ActivitySimilarWords) and word detail (ActivityWordDetail). */
@RunWith(RobolectricTestRunner.class)
public class DictTest {
	ActivityMain main;
	ActivityDict dict;

	@Before
	public void clips() {
		// Every media source reports a 300 ms clip with no preparation delay, so a click that
		// plays audio leaves the player playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void openDictionary() {
		main = AppStart.start();
		main.findViewById(R.id.txtSearch).performClick();
		dict = AppStart.follow(main, ActivityDict.class);
	}

	void search(String word) {
		((EditText) dict.findViewById(R.id.edWord)).setText(word);
		dict.findViewById(R.id.btSearch).performClick();
	}

	/** Saves to a new user book through ActivitySaveToUserbook and returns the book's text. */
	static String saveToNewBook(Activity from, String name) throws Exception {
		ActivitySaveToUserbook save = AppStart.follow(from, ActivitySaveToUserbook.class);
		// Checking row 0 and supplying name as the input creates the book zj plus name in the user
		// book folder.
		save.bookList.setItemChecked(0, true);
		AppStart.answerInput(name);
		save.findViewById(R.id.btOk).performClick();
		BooksTest.back(from, save);
		File book = new File(AppUtils.getBookPath() + "/您自建的书本/zj" + name);
		// Entries are stored as a $word line, a phonetic line and a meaning line, each ending in
		// CRLF.
		return new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void wordsAndPhrasesAreLookedUpAndUnknownOnesSaidSo() {
		openDictionary();
		search(" write ");
		assertEquals("write", text(dict, R.id.txtWord));
		assertEquals("[raɪt]", text(dict, R.id.txtPron));
		assertEquals(View.VISIBLE, dict.findViewById(R.id.btDigest).getVisibility());
		// The page is loaded as data, and the looked-up word is highlighted in green inside its
		// samples.
		String page = shadowOf(dict.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<b><font color=\"#00a000\">write</font></b> your name here."));
		// write has meanings, English, samples, phrases and forms, but no root or synonyms
		for (int i = 0; i < 7; i++)
			assertEquals("tab " + i, i < 5, dict.radioButtons[i].isEnabled());
		// Tab 2 scrolls the page to the dtSample anchor through a javascript URL.
		dict.radioButtons[2].performClick();
		assertEquals("javascript:ScrollTo(\"dtSample\")", shadowOf(dict.webView).getLastLoadedUrl());

		search("go to school");
		assertEquals("go to school", text(dict, R.id.txtWord));
		assertTrue(shadowOf(dict.webView).getLastLoadDataWithBaseURL().data.contains("上学"));

		search("zebra");
		assertEquals("查无此词", text(dict, R.id.txtWord));
		// An unknown word hides both the save button and the page.
		assertEquals(View.INVISIBLE, dict.findViewById(R.id.btDigest).getVisibility());
		assertEquals(View.INVISIBLE, dict.findViewById(R.id.webWord).getVisibility());
	}

	@Test
	public void aWordIsSavedToAUserBookAndTheMainScreenReloads() throws Exception {
		openDictionary();
		// Cleared first, so that the later assertion shows it was the save that set it.
		AppState.bookEdited = false;
		search("apple");
		dict.findViewById(R.id.btDigest).performClick();
		String book = saveToNewBook(dict, "查词摘录");
		assertTrue(book, book.contains("$apple\r\n[ˈæpl]\r\nn. 苹果\r\n"));
		assertTrue(AppState.bookEdited);
		dict.findViewById(R.id.txtBtReturn).performClick();
		BooksTest.back(main, dict);
		AppStart.settle();
		// Returning reloads the main screen, and dayCount reads 60.
		assertEquals(60, AppState.dayCount);
	}

	@Test
	public void similarWordsAreShownPlayedAndSaved() throws Exception {
		openDictionary();
		search("cat");
		dict.findViewById(R.id.btSimilar).performClick();
		Intent intent = AppStart.nextStarted(dict);
		assertEquals("Yes", intent.getStringExtra("StartFromDict"));
		// The screen is built from the started intent, which carries StartFromDict set to Yes.
		ActivitySimilarWords similar = Robolectric.buildActivity(ActivitySimilarWords.class, intent).setup().get();
		assertEquals("cat 的易混淆单词", text(similar, R.id.txtHint));
		ListView words = (ListView) similar.findViewById(R.id.lvWords);
		// cat has five similar words, and the first one is shown at once.
		assertEquals(5, words.getAdapter().getCount());
		assertEquals("bat", text(similar, R.id.txtWord));
		BooksTest.pick(words, "hat");
		assertEquals("hat", text(similar, R.id.txtWord));
		assertEquals("[hæt]", text(similar, R.id.txtPron));
		assertEquals("n. 帽子\r\n", text(similar, R.id.txtMean));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		similar.findViewById(R.id.txtWord).performClick();
		// Tapping the word raises no new dialog.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		AppState.bookEdited = false;
		similar.findViewById(R.id.btDigest).performClick();
		String book = saveToNewBook(similar, "易混词");
		assertTrue(book, book.contains("$hat\r\n[hæt]\r\nn. 帽子\r\n"));
		assertTrue(AppState.bookEdited);

		// a word without similar ones says so
		search("beautiful");
		dict.findViewById(R.id.btSimilar).performClick();
		assertEquals("该单词无易混淆的单词", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the word detail of row of the first page of the whole-book list. */
	static ActivityWordDetail detail(ActivityListWords list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.lvWords);
		// Each row has its own functions button; the 查看详解 item of the word menu opens the detail
		// screen.
		rows.getChildAt(row).findViewById(R.id.txtBtWordFunctions).performClick();
		BooksTest.pick(list.wordMenuList, "查看详解");
		ActivityWordDetail detail = AppStart.follow(list, ActivityWordDetail.class);
		// the page has loaded: the remembered tab's section is scrolled to once
		detail.definitionWebView.getWebViewClient().onPageFinished(detail.definitionWebView, "about:blank");
		return detail;
	}

	@Test
	public void wordDetailShowsThePageAndRemembersTheLastTab() {
		main = AppStart.start();
		WordListTest.row(main, 1);
		ActivityListWords list = AppStart.follow(main, ActivityListWords.class);
		ActivityWordDetail detail = detail(list, 0);
		assertEquals("单词详解", text(detail, R.id.txtHint));
		assertEquals("apple", text(detail, R.id.txtWord));
		assertEquals("[ˈæpl]", text(detail, R.id.txtPron));
		WebView web = detail.definitionWebView;
		// The first detail opens on tab 0 and scrolls to dtMean once the page has finished; the
		// wait allows 5 seconds.
		AppStart.waitFor(() -> "javascript:ScrollTo(\"dtMean\")".equals(shadowOf(web).getLastLoadedUrl()), 5000);
		// apple has no section for tab 5, so that tab is disabled.
		assertFalse(detail.tabButtons[5].isEnabled());
		detail.tabButtons[2].performClick();
		assertEquals("javascript:ScrollTo(\"dtSample\")", shadowOf(web).getLastLoadedUrl());
		detail.findViewById(R.id.txtPron).performClick();
		// Playing relies on the clip length that clips sets.
		assertTrue(detail.speaker.isPlaying());
		detail.findViewById(R.id.txtBtReturn).performClick();
		assertTrue(detail.isFinishing());

		ActivityWordDetail next = detail(list, 1);
		assertEquals("book", text(next, R.id.txtWord));
		// The tab chosen in the previous detail, 2, carries over, so the next word's page scrolls
		// to dtSample.
		AppStart.waitFor(() -> "javascript:ScrollTo(\"dtSample\")".equals(shadowOf(next.definitionWebView).getLastLoadedUrl()), 5000);
		assertEquals(2, next.selectedTab);
	}
}
