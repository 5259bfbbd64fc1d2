package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Auto-browse (ActivityBrowse, from the word list's functions) and its settings (ActivityBrowseSettings). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	ActivityListWords list;
	ActivityBrowse browse;

	@Before
	public void clips() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** The browse timer would go on ticking into the next test: stop it as the screen's end does. */
	@After
	public void stopTimer() {
		if (browse != null)
			browse.stimer.cancel();
	}

	/** From the main screen's whole-book list, auto-browses the first n words. */
	void browse(int n) {
		askToBrowse(AppStart.start(), n);
		browse = AppStart.follow(list, ActivityBrowse.class);
	}

	/** Opens main's whole-book list and taps 自动浏览 for its first n words. */
	void askToBrowse(ActivityMain main, int n) {
		WordListTest.row(main, 1);
		list = AppStart.follow(main, ActivityListWords.class);
		AppStart.answerInput("" + n);
		list.findViewById(R.id.btFunctions).performClick();
		BooksTest.pick(list.functionsList, "自动浏览");
	}

	String text(int id) {
		return ((TextView) browse.findViewById(id)).getText().toString();
	}

	void click(int id) {
		browse.findViewById(id).performClick();
	}

	/** Hands the result child has set back to the browse screen (whose timer never lets the looper settle). */
	void back(Activity child) {
		shadowOf(browse).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Lets the browse timer tick (it runs in real time) and the clips play (looper time). */
	void run(BooleanSupplier until) {
		long end = System.currentTimeMillis() + 30000;
		while (!until.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("stuck at step " + browse.modeStep + " of word " + browse.index);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void browsingShowsEachWordInTurnAndFollowsTheControls() {
		browse(3);
		assertEquals("apple", text(R.id.txtWord));
		assertEquals("[ˈæpl]", text(R.id.txtPron));
		assertEquals("共 3 词 | 还有 3 词", text(R.id.txtStatus));
		assertEquals("", text(R.id.txtMean));
		assertEquals("I eat an apple every morning.", text(R.id.txtESample));
		assertEquals("我每天早上吃一个苹果。", text(R.id.txtCSample));
		// a section tab scrolls the page and is remembered for the next word
		browse.defRadios[2].performClick();
		assertEquals("javascript:ScrollTo(\"dtSample\")", shadowOf(browse.web).getLastLoadedUrl());
		// while it is spelled, the current letter is red
		final boolean[] red = new boolean[1];
		run(() -> {
			if (browse.modeStep == 3 || browse.modeStep == 4) {
				ForegroundColorSpan[] spans = ((Spanned) ((TextView) browse.findViewById(R.id.txtWord)).getText())
						.getSpans(0, 5, ForegroundColorSpan.class);
				red[0] |= spans.length == 1 && spans[0].getForegroundColor() == 0xffff0000;
			}
			return browse.index == 1;
		});
		assertTrue(red[0]);
		assertEquals("book", text(R.id.txtWord));
		assertEquals("共 3 词 | 还有 2 词", text(R.id.txtStatus));
		assertEquals(2, browse.defDetailIdx);

		click(R.id.btPause);
		assertEquals(View.VISIBLE, browse.findViewById(R.id.btPlay).getVisibility());
		int ticks = browse.wordTicks;
		final int[] n = new int[1];
		run(() -> ++n[0] > 10);
		assertEquals(ticks, browse.wordTicks);
		assertEquals(1, browse.index);
		click(R.id.txtMean);
		assertEquals("n. 书；v. 预订", text(R.id.txtMean));
		click(R.id.btPlay);
		assertEquals(View.INVISIBLE, browse.findViewById(R.id.btPlay).getVisibility());
		click(R.id.txtWord);
		assertEquals("只有在暂停状态才能点单词听发音", ShadowToast.getTextOfLatestToast());

		click(R.id.btNext);
		assertEquals("cat", text(R.id.txtWord));
		click(R.id.btPrev);
		click(R.id.btPrev);
		assertEquals("apple", text(R.id.txtWord));
		click(R.id.btPrev);
		assertEquals("已经是第一个单词了", ShadowToast.getTextOfLatestToast());

		// past the last word it asks whether to go again: yes starts over, no leaves
		click(R.id.btNext);
		click(R.id.btNext);
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		click(R.id.btNext);
		assertEquals("apple", text(R.id.txtWord));
		click(R.id.btNext);
		click(R.id.btNext);
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE);
		click(R.id.btNext);
		assertTrue(browse.isFinishing());
	}

	@Test
	public void aTrialRangeThatReachesPastHalfTheBookIsSentToRegister() {
		ArrayList<WordItem> words = new ArrayList<>();
		for (int i = 0; i < 700; i++)
			words.add(new WordItem("w" + (1000 + i), "n. 词", "[w]"));
		askToBrowse(AppStart.startWithUserBook("大书", words), 400);
		assertEquals(ActivityRegister.class.getName(), AppStart.nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void eachWordIsPlayedSpelledExplainedAndSampledInThatOrder() {
		browse(2);
		// the test ticks the browse handler itself
		browse.paused = true;
		browse.stimer.cancel();
		browse.showWord();
		browse.stimer.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// once the word's page has loaded, it is scrolled to the remembered section
		browse.web.getWebViewClient().onPageFinished(browse.web, "about:blank");
		AppStart.waitFor(() -> "javascript:ScrollTo(\"dtMean\")".equals(shadowOf(browse.web).getLastLoadedUrl()), 5000);
		browse.paused = false;
		assertEquals("", text(R.id.txtMean));
		String meaning = null;
		List<Integer> steps = new ArrayList<>();
		steps.add(browse.modeStep);
		Set<MediaPlayer> players = new HashSet<>();
		// each tick moves at most one step; a clip ends within 400 ms of looper time
		for (int i = 0; i < 400 && browse.index == 0; i++) {
			if (i % 2 == 0) {
				browse.tickHandler.handleMessage(Message.obtain());
				browse.stimer.cancel();
			} else
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			if (browse.index == 0 && browse.modeStep != steps.get(steps.size() - 1))
				steps.add(browse.modeStep);
			if (browse.index == 0)
				meaning = text(R.id.txtMean);
			players.add(browse.wordSound);
		}
		// word, pause, "a-p-p-l-e" letter by letter, the word again, pause, meaning, sample, gap
		assertEquals(Arrays.asList(1, 2, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 1, 2, 5, 6, 7, 8, 9), steps);
		// the delayed meaning shows in the gap at the latest
		assertEquals("n. 苹果", meaning);
		assertEquals("book", text(R.id.txtWord));
		// a letter's player is released once the next clip's player takes its place
		players.remove(browse.wordSound);
		assertTrue(players.size() >= 5);
		for (MediaPlayer player : players)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void settingsAreShownSavedAndFollowed() {
		browse(2);
		click(R.id.txtBtSettings);
		assertTrue(browse.paused);
		ActivityBrowseSettings settings = AppStart.follow(browse, ActivityBrowseSettings.class);
		assertEquals(8, settings.settingsList.getAdapter().getCount());
		assertEquals(1, settings.spinners[0].getSelectedItemPosition());
		assertEquals(0, settings.spinners[1].getSelectedItemPosition());
		assertEquals("两个单词之间间隔(秒):0.5", settings.seekBarValueViews[0].getText().toString());
		assertEquals(4, settings.seekBars[1].getProgress());
		assertTrue(settings.switches[2].isChecked());
		assertFalse(settings.switches[3].isChecked());

		// nothing read, no spelling, no gap, and loop at the end
		settings.spinners[0].setSelection(0);
		settings.spinners[1].setSelection(4);
		settings.switches[0].setChecked(false);
		settings.switches[1].setChecked(false);
		settings.switches[3].setChecked(true);
		settings.seekBars[0].setProgress(0);
		assertEquals("两个单词之间间隔(秒):0.0", settings.seekBarValueViews[0].getText().toString());
		settings.findViewById(R.id.txtBtReturn).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(0, AppUtils.getPrefInt(settings, "BrowseWordShouldPlayTimes", 1));
		assertTrue(AppUtils.getPrefBool(settings, "BrowseAutoLoop", false));
		back(settings);
		assertFalse(browse.paused);

		browse.stimer.cancel();
		browse.showWord();
		assertEquals(9, browse.modeStep);
		run(() -> browse.index == 1);
		assertEquals(9, browse.modeStep);
		run(() -> browse.index == 0);
		assertEquals("apple", text(R.id.txtWord));
	}

	@Test
	public void wordsAreMarkedSavedAndTheirSimilarWordsShown() throws Exception {
		browse(2);
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE); // no more hints about marks
		click(R.id.txtBtMark);
		BooksTest.pick(browse.markList, "标记3");
		assertEquals(3, AppState.progressCounts[AppState.reviewCounts[0]]);
		assertEquals("3", text(R.id.txtBtMark));
		assertEquals(0, AppUtils.getPrefInt(browse, "WordMarkHint", 1));

		click(R.id.txtBtWordFunctions);
		BooksTest.pick(browse.funcList, "易混淆词");
		assertTrue(browse.paused);
		Intent similar = AppStart.nextStarted(browse);
		assertEquals(ActivitySimilarWords.class.getName(), similar.getComponent().getClassName());
		assertEquals(Arrays.asList("ample", "apply"), similar.getStringArrayListExtra("SimilarWords"));
		assertEquals("apple", similar.getStringExtra("OriWord"));
		shadowOf(browse).receiveResult(similar, 0, null);
		assertFalse(browse.paused);

		click(R.id.txtBtWordFunctions);
		BooksTest.pick(browse.funcList, "摘录单词");
		ActivitySaveToUserbook save = AppStart.follow(browse, ActivitySaveToUserbook.class);
		save.bookList.setItemChecked(0, true);
		AppStart.answerInput("浏览摘录");
		save.findViewById(R.id.btOk).performClick();
		back(save);
		File book = new File(AppUtils.getBookPath() + "/您自建的书本/zj浏览摘录");
		String saved = new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("$apple\r\n[ˈæpl]\r\nn. 苹果\r\n"));
	}
}
