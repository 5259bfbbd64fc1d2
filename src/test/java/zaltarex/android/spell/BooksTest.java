/*
 * Drives the main screen's book screens end to end under Robolectric. Each test starts the app
 * through AppStart and writes book files straight into the book folder. It then taps rows with
 * pick, passes each child screen's result back with back, and checks the titles, alerts, toasts
 * and files that follow. Dialogs are answered either by queuing an answer before they open or by
 * pressing the latest one.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's book jobs: choose a book, a new book by import, add words to a user book, delete a user book. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {
	/** Taps the row of list that shows text. */
	static void pick(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		// Rows match on the exact toString of the adapter's item; the clicked view is a fresh one
		// made by the adapter for that position.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).toString().equals(text)) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				return;
			}
		throw new AssertionError(text + " not listed");
	}

	/** Hands the result child has set back to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// The child's own intent is passed so the parent's result handler sees the request it
		// started with; settle then lets the handlers the result posts run.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppStart.settle();
	}

	/** Opens the main screen's functions menu and taps item. */
	static void menu(ActivityMain main, String item) {
		main.findViewById(R.id.btFunctions).performClick();
		pick(main.popupList, item);
	}

	/** Starts a new book named name from main's menu; returns the import screen it opens. */
	static ActivityImportFile newBookImporter(ActivityMain main, String name) {
		menu(main, "新建书本");
		// Queued before the press below: an answer skips the dialog that is latest when asked, so
		// the name goes to a dialog that shows after this one is pressed.
		AppStart.answerInput(name);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return AppStart.follow(main, ActivityImportFile.class);
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String bookText(ActivityMain main) {
		return ((TextView) main.findViewById(R.id.txtCurBook)).getText().toString();
	}

	static String utf8(String path, String text) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// A UTF-8 byte-order mark precedes the text; parent folders are made first so any path can
		// be written.
		out.write(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
		return path;
	}

	@Test
	public void chooseClassSubclassAndBookWhichTheNextStartReopens() throws Exception {
		ActivityMain main = AppStart.start();
		assertEquals("全语音样例书(60词)", bookText(main));
		String root = AppUtils.getBookPath();
		// A book file lies at class/subclass/book under the book path; each word is a $-prefixed
		// word line, a phonetic line and a meaning line, separated by CRLF.
		utf8(root + "/初中英语/七年级/上册", "$apple\r\n[ˈæpl]\r\nn. 苹果\r\n$cat\r\n[kæt]\r\nn. 猫\r\n");
		new File(root + "/空分类").mkdirs();

		main.findViewById(R.id.txtCurBook).performClick();
		ActivitySelectBookClass classes = AppStart.follow(main, ActivitySelectBookClass.class);
		assertEquals(4, classes.classListView.getAdapter().getCount());
		pick(classes.classListView, "空分类");
		back(main, classes);
		// An empty class ends the choice with an alert instead of a next screen.
		assertEquals("您选择的分类下面没有书本。", message());

		main.findViewById(R.id.txtCurBook).performClick();
		classes = AppStart.follow(main, ActivitySelectBookClass.class);
		pick(classes.classListView, "初中英语");
		back(main, classes);
		// A class with subfolders makes main open the subclass list, then the book list.
		ActivitySelectSubBookClass subClasses = AppStart.follow(main, ActivitySelectSubBookClass.class);
		pick(subClasses.subClassListView, "七年级");
		back(main, subClasses);
		ActivitySelectBook books = AppStart.follow(main, ActivitySelectBook.class);
		pick(books.bookListView, "上册");
		back(main, books);
		assertEquals("上册(2词)", bookText(main));
		// Waits until the chosen book's record file exists under its .his folder, so the restart
		// below does not race that write.
		AppStart.waitFor(() -> new File(AppUtils.getUserDataPath() + "/上册.his/mall").isFile(), 10000);

		assertEquals("上册(2词)", bookText(AppStart.start()));
	}

	@Test
	public void newBookImportedFromAFilePickedInTheBrowser() throws Exception {
		ActivityMain main = AppStart.start();
		String file = utf8(AppUtils.getStoragePath() + "/docs/words.txt", "apple\r\nqwertyz\r\nzebra\r\n斑马\r\napple\r\n");
		ActivityImportFile importer = newBookImporter(main, "生词");
		assertTrue(importer.twoLineRadio.isChecked() && importer.noRepeatCheck.isChecked() && importer.ignoreNoMeanCheck.isChecked());
		importer.selectFileButton.performClick();
		ActivityFileBrowser browser = AppStart.follow(importer, ActivityFileBrowser.class);
		// from the root, folder by folder, to the file
		for (String name : file.substring(1).split("/")) {
			int row = 0;
			while (!((Map) browser.entries.get(row)).get("name").equals(name))
				row++;
			ListView list = (ListView) browser.findViewById(R.id.file_list);
			list.performItemClick(null, row, row);
		}
		// Results go back in turn: browser to importer, then importer to main.
		back(importer, browser);
		back(main, importer);
		// The import runs after main gets the result; wait until its alert shows.
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && message().contains("导入"), 10000);
		// Of the four words counted, one repeated and one without meaning are dropped: 4 − 1 − 1 =
		// 2 imported, matching the two entries the saved book loads.
		assertEquals("文件中共有 4 词，其中 1 词是重复的，1 词没有词义。共成功导入 2 词。", message());
		WordBook book = new WordBook();
		book.filePath = AppUtils.getBookPath() + "/您自建的书本/zj生词";
		assertEquals(2, book.loadEntries());
	}

	@Test
	public void aPickedFileThatCannotBeOpenedIsNotImported() {
		ActivityMain main = AppStart.start();
		ActivityImportFile importer = newBookImporter(main, "生词");
		importer.selectFileButton.performClick();
		String gone = AppUtils.getStoragePath() + "/docs/gone.txt";
		// Stands in for the browser with an OK result carrying a path that does not exist.
		shadowOf(importer).receiveResult(AppStart.nextStarted(importer), Activity.RESULT_OK, new Intent().putExtra("path", gone));
		back(main, importer);
		assertEquals(gone + " doesn't exists", ShadowToast.getTextOfLatestToast());
		assertNull(main.importDialog);
	}

	@Test
	public void wordsOfAnotherUserBookAddedAndAUserBookDeleted() throws Exception {
		ActivityMain main = AppStart.start();
		String dir = AppUtils.getBookPath() + "/您自建的书本/";
		// Two user books: zj甲 with one word and zj乙 with two.
		utf8(dir + "zj甲", "$apple\r\n[ˈæpl]\r\nn. 苹果\r\n");
		utf8(dir + "zj乙", "$cat\r\n[kæt]\r\nn. 猫\r\n$dog\r\n[dɒɡ]\r\nn. 狗\r\n");
		main.findViewById(R.id.txtCurBook).performClick();
		ActivitySelectBookClass classes = AppStart.follow(main, ActivitySelectBookClass.class);
		pick(classes.classListView, "您自建的书本");
		back(main, classes);
		ActivitySelectBook books = AppStart.follow(main, ActivitySelectBook.class);
		pick(books.bookListView, "zj甲");
		back(main, books);

		menu(main, "添加单词");
		AlertDialog how = ShadowAlertDialog.getLatestAlertDialog();
		pick(how.getListView(), "将另一本书全部单词添加进来");
		how.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ActivitySelectUserbook chooser = AppStart.follow(main, ActivitySelectUserbook.class);
		chooser.okButton.performClick();
		assertEquals("您还没有选书", ShadowToast.getTextOfLatestToast());
		chooser.bookListView.setItemChecked(chooser.userBooks.indexOf("zj乙"), true);
		chooser.okButton.performClick();
		back(main, chooser);
		// zj乙's two words are added after apple: 1 + 2 = 3, with dog last at index 2.
		assertEquals(3, AppState.dayCount);
		assertEquals("zj甲(3词)", bookText(main));
		assertEquals("dog", AppState.settings.allEntries.get(2).word);
		assertEquals("[dɒɡ]", AppState.settings.allEntries.get(2).phonetic);

		// An empty record file for zj乙 lets the test check that deleting the book also removes its
		// .his folder.
		String records = utf8(AppUtils.getUserDataPath() + "/zj乙.his/mall", "");
		menu(main, "删除书本");
		// Queued before the pick: the yes/no dialog comes only after zj乙 is chosen in the list
		// dialog, and the answer takes the first dialog shown after this call.
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), "zj乙");
		assertFalse(new File(dir + "zj乙").exists());
		assertFalse(new File(records).getParentFile().exists());
		assertTrue(new File(dir + "zj甲").exists());
	}
}
