/*
 * Runs the main screen of a study app: it shows one of four tabs (word loop, sentence loop, exams,
 * games), each a fragment whose counts come from mallStats and sallStats. It starts child
 * activities under numeric request codes, and onActivityResult picks up each answer to move the
 * flow on, for example from book class (100) to subclass (150) to book (140). Nearly all state is
 * shared through static AppState fields, such as the loaded book in AppState.settings, its size in
 * dayCount and the history directory. After every book change the same order of steps runs: load
 * the entries, call selectSection(-1), recount dayCount, relabel, then processStudyRecords. Slow
 * work runs on helper threads behind non-cancelable spinner dialogs.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ActivityMain extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, ExamListener, GameListener, LoopListener {
    /**
     * Filled from AppState.listUserBooks just before the delete-book dialog opens, and used as
     * that dialog's item list, so it holds the names as they were when the dialog appeared.
     */
    String[] userBookNames;
    /**
     * Index of the visible tab, set only in onCheckedChanged: 0 word loop, 1 sentence loop, 2
     * exam, 3 game. It picks the fragment that refreshStudyFragment updates and which stats case 0
     * of select uses.
     */
    int tabIndex;

    /**
     * Each tab's fragment is created on the first switch to that tab and then kept, so switching
     * back reuses the same instance. The word fragment is also created in onCreate.
     */
    private LoopFragment wordLoopFragment;
    private LoopFragment sentenceLoopFragment;
    private ExamFragment examFragment;
    private GameFragment gameFragment;
    /**
     * A fresh transaction is begun for every tab switch and committed at once; the field only
     * holds the latest one.
     */
    private FragmentTransaction transaction;

    /**
     * The preselected item of the new-book dialog, reset to 0 each time the dialog is built; the
     * dialog's listeners receive this activity.
     */
    int choiceIndex;
    /**
     * Set to 1 to match item 1, the item preselected in the add-words dialog.
     */
    int addWordMode;
    /**
     * The select index (8 to 14) kept while the test-type dialog is open.
     */
    int testTypeCode;
    /**
     * The select index (15 to 21) that startMatchGame reads to choose the item source and count.
     */
    int pendingAction;

    TextView searchText;
    TextView quitText;
    TextView titleText;
    View searchLayout;
    ImageButton dictButton;
    /**
     * The book-class path built across request codes 100 and 150, e.g. "A" then "A/B". When a book
     * is picked under 140 it is stored as AppState.bookClass, and it is reset to "" when a chooser
     * returns nothing.
     */
    String topClass;
    ListView popupList;
    ImageButton functionsButton;
    TextView curBookText;

    /**
     * Rebuilt on every tap of the functions button; popupList is its list view, and onItemClick
     * compares against it to know a click came from this menu.
     */
    PopMenu functionMenu;

    private RadioGroup tabGroup;
    /**
     * Each of these spinners is shown non-cancelable just before a helper thread starts: word-list
     * loading, record processing and file import.
     */
    ProgressDialog wordLoadDialog;
    ProgressDialog processDialog;
    ProgressDialog importDialog;
    /**
     * Statistics for the book's "mall" record file (words) and "sall" record file (sentences).
     * They are read only when dayCount is non-zero; with an empty book, zeros are passed instead.
     */
    BookInfo mallStats;
    BookInfo sallStats;
    /**
     * Target of importWordFile, which chooses between the current book and a separate WordBook by
     * checking this path.
     */
    String dictPath = null;
    String historyName = null;

    /**
     * Each handler is constructed with this activity; the threads started below are given the
     * activity as well.
     */
    Handler loadHandler = new DismissHandler(this);
    Handler importHandler = new LoadResultHandler(this);

    Handler recordsHandler = new RecordsLoadedHandler(this);

    /**
     * Pushes the current counts into the visible tab's fragment only and redraws its labels. Tab 0
     * uses the word stats, tab 1 the sentence stats, and tabs 2 and 3 take two, match and window
     * counts from both. With dayCount 0 the stats are not read, because no records were processed
     * for an empty book.
     */
    final void refreshStudyFragment() {
        if (tabIndex == 0) {
            if (AppState.dayCount == 0)
                wordLoopFragment.setCounts(0, AppState.dayCount, 0, 0, 0, 0, 0);
            else
                wordLoopFragment.setCounts(0, AppState.dayCount, mallStats.zeroCount,
                        mallStats.twoCount, mallStats.threeFiveCount, mallStats.oneFourCount, mallStats.matchCount);
            wordLoopFragment.refreshLabels();
        } else if (tabIndex == 1) {
            if (AppState.dayCount == 0)
                sentenceLoopFragment.setCounts(1, AppState.dayCount, 0, 0, 0, 0, 0);
            else
                sentenceLoopFragment.setCounts(1, AppState.dayCount, sallStats.zeroCount,
                        sallStats.twoCount, sallStats.threeFiveCount, sallStats.oneFourCount, sallStats.matchCount);
            sentenceLoopFragment.refreshLabels();
        } else if (tabIndex == 2) {
            if (AppState.dayCount == 0)
                examFragment.setCounts(3, AppState.dayCount, 0, 0, 0, 0, 0, 0);
            else
                examFragment.setCounts(3, AppState.dayCount, mallStats.twoCount, mallStats.matchCount,
                        mallStats.windowCount, sallStats.twoCount, sallStats.matchCount, sallStats.windowCount);
            examFragment.refreshLabels();
        } else if (tabIndex == 3) {
            if (AppState.dayCount == 0)
                gameFragment.setCounts(AppState.dayCount, 0, 0, 0, 0, 0, 0);
            else
                gameFragment.setCounts(AppState.dayCount, mallStats.twoCount,
                        mallStats.matchCount, mallStats.windowCount, sallStats.twoCount, sallStats.matchCount,
                        sallStats.windowCount);
            gameFragment.refreshLabels();
        }
    }

    /**
     * Begins a loop session for words (wordMode 0) or sentences (1). It points recordFilePath at
     * mall or sall and creates the history directory, the record file and the zeroed tag file if
     * any is missing. It loads progressCounts from the tag file, then looks in the book's .his
     * directory for an interrupted session file. With none it opens the today-task screen (result
     * 110); otherwise it asks whether to resume.
     */
    private void startStudySession(int wordMode) {
        AppState.settings.selectSection(-1);
        AppState.wordCount = wordMode;
        if (wordMode == 0)
            AppState.recordFilePath = AppState.historyDir + "/mall";
        else
            AppState.recordFilePath = AppState.historyDir + "/sall";
        // The tag file is shared by word and sentence sessions, holding one int per entry
        // (dayCount of them).
        AppState.tagFilePath = AppState.historyDir + "/tag";
        if (!AppUtils.isDirectory(AppState.historyDir, false))
            AppUtils.makeDir(AppState.historyDir);
        if (!AppUtils.isDirectory(AppState.recordFilePath, true))
            ReviewScheduler2.create(AppState.recordFilePath, AppState.dayCount);
        if (!AppUtils.isDirectory(AppState.tagFilePath, true))
            WordBook.createZeroedIntFile(AppState.tagFilePath, AppState.dayCount);
        AppState.progressCounts = WordBook.readIntFile(AppState.tagFilePath, AppState.dayCount);
        // A tag file that cannot be read stops the session here with a toast.
        if (AppState.progressCounts == null) {
            AppUtils.showToast(this, "标记文件打不开");
        } else {
            // Interrupted word sessions are files starting with "m" and sentence sessions files
            // starting with "s", both ending in ".llr".
            PatternFilter filter = new PatternFilter();
            File f = new File(AppUtils.getUserDataPath() + "/"
                    + AppState.bookId + ".his/");
            if (wordMode == 0)
                filter.pattern = "m.*[.]llr";
            else
                filter.pattern = "s.*[.]llr";
            String[] files = f.list(filter);
            // No interrupted session: the user picks a task first, and the answer comes back in
            // onActivityResult under 110.
            if (files.length == 0)
                startActivityForResult(
                        new Intent(ActivityMain.this, ActivityTodayTask.class),
                        110);
            else {
                String lessonName;
                // Only the last name returned by the listing is kept in sessionFile. It holds a
                // bare file name until the full path is built further down.
                for (String _session : files) {
                    AppState.sessionFile = _session;
                }
                // The lesson name follows the session file name: "nw" right after the leading
                // letter (e.g. "mnw….llr", indexOf gives 1) means new items, and every other name
                // counts as review. The choice of word or sentence wording follows
                // AppState.lessonType, not wordMode.
                if (AppState.lessonType == 0) {
                    if (AppState.sessionFile.indexOf("nw") == 1)
                        lessonName = "学新单词";
                    else if (AppState.sessionFile.indexOf("rw") == 1)
                        lessonName = "单词复习";
                    else lessonName = "单词复习";
                } else {
                    if (AppState.sessionFile.indexOf("nw") == 1)
                        lessonName = "学新句子";
                    else if (AppState.sessionFile.indexOf("rw") == 1)
                        lessonName = "句子复习";
                    else lessonName = "句子复习";
                }
                // The bare name found above becomes the full path here, and the later steps read
                // the file through it.
                AppState.sessionFile = AppUtils.getUserDataPath() + "/" + AppState.bookId + ".his/" + AppState.sessionFile;
                Calendar time = Calendar.getInstance();
                // The Calendar is handed to AppUtils.fileExists and then read, so the date in the
                // dialog is whatever that call leaves in it.
                AppUtils.fileExists(AppState.sessionFile, time);
                int year = time.get(Calendar.YEAR);
                int month = time.get(Calendar.MONTH) + 1;
                int date = time.get(Calendar.DAY_OF_MONTH);
                int hour = time.get(Calendar.HOUR_OF_DAY);
                int minute = time.get(Calendar.MINUTE);
                // The remaining count is the file length divided by 4: a 120-byte session file
                // reports 30 items left.
                int count = ((int) AppUtils.fileLength(AppState.sessionFile)) / 4;
                String dialogText;
                if (AppState.lessonType == 0) {
                    dialogText = "继续在" + year + "年" + month + "月" + date + "日" + hour
                            + "时" + minute + "分被中断的那一轮" + lessonName
                            + "过程（还剩" + (count) + "个单词）吗? ";
                    dialogText += "\n如果选“否”，则该被中断的学习过程以后也不能恢复了，系统将重新选择应该学的单词。";
                } else {
                    dialogText = "继续在" + year + "年" + month + "月" + date + "日" + hour
                            + "时" + minute + "分被中断的那一轮" + lessonName
                            + "过程（还剩" + (count) + "个句子）吗? ";
                    dialogText += "\n如果选“否”，则该被中断的学习过程以后也不能恢复了，系统将重新选择应该学的句子。";
                }

                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle("学习任务");
                dlg.setMessage(dialogText);
                // "Yes" resumes through StartLoopClickListener and "No" goes to the task choice
                // through TodayTaskClickListener; both get this activity so they can continue the
                // flow.
                dlg.setPositiveButton("是", new StartLoopClickListener(
                        this));
                dlg.setNegativeButton("否", new TodayTaskClickListener(
                        this));
                dlg.create();
                dlg.show();
            }
        }
    }

    /**
     * Deletes every interrupted-session file of one mode for the named book, using the same m/s
     * ".llr" patterns as startStudySession. A missing .his directory makes the listing null, and
     * then nothing is deleted.
     */
    static void clearHistoryFiles(int mode, String bookName) {
        PatternFilter filter = new PatternFilter();
        File f = new File(AppUtils.getUserDataPath() + "/"
                + bookName + ".his/");
        if (mode == 0) // 单词模式
            filter.pattern = "m.*[.]llr";
        else
            filter.pattern = "s.*[.]llr";
        String[] files = f.list(filter);
        if (files != null) {
            for (String _session : files) {
                AppUtils.deleteFile(AppUtils.getUserDataPath()
                        + "/" + bookName + ".his/" + _session);
            }
        }
    }

    /**
     * Opens the registration screen with a hint text under request code 300, which
     * onActivityResult does not handle.
     */
    private void startRegister(String hint) { // 启动注册窗口，请用户注册一下
        Intent intent = new Intent();
        intent.putExtra("RegisterHint", hint);
        intent.setClass(this, ActivityRegister.class);
        startActivityForResult(intent, 300);
    }

    /**
     * Imports a text file of words with the chosen format and filters. The ImportResult is handed
     * to importDone on the UI thread together with a type: 0 for the current book, 1 for a
     * separate book.
     */
    final void importWordFile(String importFile, String importMode, boolean filterRepeat, boolean filterNoDef) {
        ImportResult result = null;
        int importType = 0;
        // When this check holds, words go into the current book through AppState.settings and its
        // study records are extended. Otherwise they go into a separate WordBook at dictPath, and
        // no study records are touched.
        if (AppUtils.isDirectory(dictPath, true)) {
            importType = 0;
            try {
                result = AppState.settings.importWords(importFile,
                        importMode, filterRepeat, filterNoDef);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            importType = 1;
            WordBook wb = new WordBook();
            wb.filePath = dictPath;
            try {
                result = wb.importWords(importFile, importMode,
                        filterRepeat, filterNoDef);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This runs on ActionThread; the records and the summary are handled on the UI thread.
        // A failed import leaves no result and ends the thread's try as a failure.
        if (result == null)
            throw new IllegalStateException("import failed");
        // Final copies are needed because the anonymous Runnable can only capture final locals.
        final ImportResult done = result;
        final int doneType = importType;
        runOnUiThread(new Runnable() {
            public void run() {
                importDone(done, doneType);
            }
        });
    }

    /** The current book's label: its name and its word (or sentence) count. */
    private void showBookLabel() {
        // For example, book "zj1" with 120 words gives "zj1(120词)".
        curBookText.setText(AppState.bookId + "(" + AppState.dayCount + (AppState.lessonType == 0 ? "词)" : "句)"));
    }

    /**
     * Runs on the UI thread after an import. For the current book with at least one word added,
     * both record files are extended by the added count so the new entries have records. Then the
     * book is reloaded, dayCount recounted and the records processed again. The summary alert with
     * total, duplicates, undefined words and added count is shown for both import types.
     */
    private void importDone(ImportResult result, int importType) {
        if (importType == 0) {
            if (result.added > 0) {
                // 更新学习记录
                ReviewScheduler2.extend(AppUtils.getUserDataPath() + "/"
                        + AppState.bookId + ".his/mall", result.added);
                ReviewScheduler2.extend(AppUtils.getUserDataPath() + "/"
                        + AppState.bookId + ".his/sall", result.added);
                AppState.settings.loadEntries();
                AppState.settings.selectSection(-1);
                AppState.dayCount = AppState.settings.allEntries.size();
                showBookLabel();
                processStudyRecords(true, true, null);
            } // 有新词加入
        }
        AppUtils.showAlert(this, "提示", "文件中共有 " + result.total + " 词，"
                + "其中 " + result.skipped + " 词是重复的，"
                + result.unmatched.size() + " 词没有词义。"
                + "共成功导入 " + result.added + " 词。");
    }

    /**
     * Rebuilds the study statistics; the two flags choose whether the mall (word) and sall
     * (sentence) records are processed. An empty book skips the thread and only refreshes the
     * fragment with zeros. Otherwise a non-cancelable spinner, showing the hint or a default text,
     * stays up while LoadRecordsThread runs.
     */
    final void processStudyRecords(boolean malllsr, boolean sallsr, String hint) { // 启动线程处理学习记录
        if (AppState.dayCount == 0) {
            refreshStudyFragment();
            return;
        }

        processDialog = new ProgressDialog(this);
        processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        processDialog.setTitle("请稍等...");
        if (hint == null)
            processDialog.setMessage("正在处理学习记录......");
        else
            processDialog.setMessage(hint);
        processDialog.setIndeterminate(false);
        processDialog.setCancelable(false);
        processDialog.show();
        new LoadRecordsThread(this, malllsr, sallsr).start();
    }

    /**
     * Dispatches on request code. 100, 150 and 140 form the book-choosing chain; 110 leads to the
     * loops 120 and 130, which lead back to record processing. 190 imports a file, 210 adds
     * another book, 160 returns from the dictionary, and 270, 280 and 290 return from tests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { // 装入子窗口回传的数据
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100) { // 书本大类
            if (intent != null) {
                topClass = intent.getStringExtra("topClass");
                if (topClass != null) {
                    // Any subdirectory under the chosen class means it has subclasses, so the
                    // subclass chooser (150) opens; otherwise the book chooser (140) opens
                    // directly. A missing or empty class directory only shows an alert, with its
                    // own text for the user-made books class.
                    File[] subDirs = new File(AppUtils.getBookPath() + "/" + topClass).listFiles();
                    if (subDirs != null && subDirs.length > 0) {
                        boolean hasSubClass = false;
                        for (File subDir : subDirs) {    // 检测是否存在更小的书类目录
                            if (subDir.isDirectory()) {
                                hasSubClass = true;
                                break;
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("topClass", topClass);
                        if (hasSubClass) {
                            Intent aintent = new Intent(this, ActivitySelectSubBookClass.class);
                            aintent.putExtras(bundle);
                            startActivityForResult(aintent, 150);
                        } else {
                            Intent aintent = new Intent(this, ActivitySelectBook.class);
                            aintent.putExtras(bundle);
                            startActivityForResult(aintent, 140);
                        }
                    } else {
                        if (topClass.equals("您自建的书本"))
                            AppUtils.showAlert(this, "提示",
                                    "现在还不存在您自建的书本。\n您可以用“新建书本”功能自建一本书。");
                        else
                            AppUtils.showAlert(this, "提示", "您选择的分类下面没有书本。");
                    }
                }
            } else {
                // Backing out of the class chooser clears the partial class path.
                topClass = "";
            }
        } else if (requestCode == 150) { // 书本子类
            if (intent != null) {
                String currentClass = intent.getStringExtra("subClass");
                if (currentClass != null) {
                    // Appends the subclass, e.g. "A" plus "B" gives "A/B", which becomes the path
                    // below getBookPath.
                    topClass = topClass + "/" + currentClass;
                    Bundle bundle = new Bundle();
                    bundle.putString("topClass", topClass);
                    Intent aintent = new Intent(this, ActivitySelectBook.class);
                    aintent.putExtras(bundle);
                    startActivityForResult(aintent, 140);
                } else {
                    topClass = "";
                }
            }
        } else if (requestCode == 140) { // 书本
            if (intent != null) {
                String userBookName = intent.getStringExtra("CurBook");
                if (userBookName != null) {
                    // A chosen book is saved to preferences so onCreate reopens it next time.
                    // Settings is then pointed at getBookPath/class/id and reloaded, and both
                    // record sets are processed for it.
                    AppState.bookId = userBookName;
                    AppState.bookClass = topClass;
                    AppUtils.putPrefString(this, "CurBook", AppState.bookId);
                    AppUtils.putPrefString(this, "CurClass", AppState.bookClass);
                    AppState.settings.filePath = AppUtils.getBookPath() + "/"
                            + AppState.bookClass + "/" + AppState.bookId;
                    AppState.settings.loadEntries();
                    AppState.settings.selectSection(-1);
                    AppState.historyDir = AppUtils.getUserDataPath() + "/"
                            + AppState.bookId + ".his";
                    AppState.dayCount = AppState.settings.allEntries.size();
                    showBookLabel();
                    processStudyRecords(true, true, null);
                }
            }
        } else if (requestCode == 110) { // 今日学习任务
            if (intent != null) {
                int taskType = intent.getIntExtra("TaskType", -1);
                int taskWordCount = intent.getIntExtra("TaskWordNum", 0);
                // A task is started only when both its type and a non-zero item count came back.
                if (taskType != -1 && taskWordCount != 0) {
                    AppState.taskType = taskType;
                    AppState.taskWordCount = taskWordCount;
                    // AppState.wordCount was set by startStudySession: 0 opens the word loop
                    // (result 120), anything else the spelling loop (result 130).
                    if (AppState.wordCount == 0)
                        startActivityForResult(new Intent(
                                        ActivityMain.this,
                                        ActivityRenzhiLoop.class),
                                120);
                    else
                        startActivityForResult(new Intent(
                                        ActivityMain.this,
                                        ActivitySpellLoop.class),
                                130);
                }
            }
        } else if (requestCode == 120 || requestCode == 130) { // 循环学习返回
            // Only the record set of the mode just studied is processed again.
            if (AppState.wordCount == 0) // 记录新字词
                processStudyRecords(true, false, "本轮学习结束\n正在处理学习记录......");
            else
                processStudyRecords(false, true, "本轮学习结束\n正在处理学习记录......");
            // The automatic share offer is checked at most once per day: the stored day number is
            // compared with today's and then overwritten, even when offerWeixinShare shows no
            // dialog because fewer than 31 items were counted.
            if((AppUtils.getPrefInt(this, "LastWeixinShareDate",0)) < (AppUtils.daysSince1899())){   //如果今天还没分享过
                offerWeixinShare(false);
                AppUtils.putPrefInt(this, "LastWeixinShareDate",AppUtils.daysSince1899());
            }
        } else if (requestCode == 190) { // 导入外部文本文件
            if (intent != null) {
                String importFile = intent.getStringExtra("wordFileName");
                String importMode = intent.getStringExtra("fileFormat");
                boolean filterRepeat = intent.getBooleanExtra("noRepeat", true);
                boolean filterNoDef = intent.getBooleanExtra("ignoreNoMean", true);
                // The file must start with a UTF-8 byte order mark. A failing read is reported by
                // toast, and in both cases no import thread starts.
                try {
                    if (!AppUtils.hasUtf8Bom(importFile)) {
                        AppUtils.showAlert(this, "提示",
                                "您要导入的单词文件不是标准的UTF-8格式的。请在电脑上用记事本编辑该文件，然后另存为UTF-8格式，然后再拷贝到手机上导入。");
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppUtils.showToast(this, importFile + " doesn't exists");
                    return;
                }
                importDialog = new ProgressDialog(this);
                importDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                importDialog.setTitle("请稍等...");
                importDialog.setMessage("正在导入文件到单词书......");
                importDialog.setIndeterminate(false);
                importDialog.setCancelable(false);
                importDialog.show();

                // The import itself runs on ActionThread while importDialog spins.
                new ActionThread(this, importFile, importMode,
                        filterRepeat, filterNoDef).start();
            }
        } else if (requestCode == 210) { // 选择要添加单词进来的自建词书
            if (intent != null) {
                String userBookName = intent.getStringExtra("UserBook");
                if (userBookName != null) {
                    // Adding the current book to itself is refused. Otherwise the other user-made
                    // book is loaded from the user-books class directory and its entries are saved
                    // into the current book, after which the current book is reloaded and its
                    // records processed.
                    if (userBookName.equals(AppState.bookId)) {
                        AppUtils.showAlert(this, "提示", "不能添加正在学的书到自身");
                    } else {
                        WordBook wordBook = new WordBook();
                        wordBook.filePath = AppUtils.getBookPath() + "/您自建的书本/" + userBookName; // 外部书
                        wordBook.loadEntries();
                        // 将从外部书籍导入的词写回到内部自建书
                        AppUtils.saveWordBook(this, AppState.bookId, wordBook.allEntries, false);
                        AppState.settings.loadEntries();
                        AppState.settings.selectSection(-1);
                        AppState.dayCount = AppState.settings.allEntries.size();
                        showBookLabel();
                        processStudyRecords(true, true, null);
                    }
                }
            }
        } else if (requestCode == 160) { // 查词典返回
            // Only reload when bookEdited has been set, since the dictionary screen may have changed
            // the book.
            if (AppState.bookEdited) {
                AppState.settings.loadEntries();
                AppState.settings.selectSection(-1);
                AppState.dayCount = AppState.settings.allEntries.size();
                showBookLabel();
                processStudyRecords(true, true, null);
            }
        } else if (requestCode == 270 || requestCode == 280 || requestCode == 290) { // 显示做错的试题，供学习
            // A returned intent carrying AfterEvaluation restores the current book; a returned
            // intent without it does nothing. With no intent and a non-empty recentWords list, the
            // user is asked whether to view the missed words.
            String tag;
            if (intent != null) {
                tag = intent.getStringExtra("AfterEvaluation");
                // startEvaluation points settings at the "/all" book. The current book's path is
                // restored here from bookId and bookClass when the child reports
                // AfterEvaluation.
                if (tag != null) {
                    AppState.settings.filePath = AppUtils.getBookPath() + "/"
                            + AppState.bookClass + "/" + AppState.bookId;
                    AppState.settings.loadEntries();
                    AppState.settings.selectSection(-1);
                    AppState.dayCount = AppState.settings.allEntries.size();
                }
            } else if (AppState.recentWords != null
                    && AppState.recentWords.size() != 0) {
                if (AppUtils.runImport(
                        this,
                        "提示",
                        "要看一下测验中做错的单词列表吗",
                        "是", "否")) {
                    // Before the word list opens, the tag file is created if missing and
                    // progressCounts reloaded; an unreadable file stops with a toast.
                    if (AppState.recentWords.size() != 0) {
                        if (!AppUtils.isDirectory(AppState.tagFilePath, true))
                            WordBook.createZeroedIntFile(AppState.tagFilePath, AppState.dayCount);
                        AppState.progressCounts = WordBook.readIntFile(
                                AppState.tagFilePath, AppState.dayCount);
                        if (AppState.progressCounts == null)
                            AppUtils.showToast(this, "单词标记文件打不开");
                        else {
                            AppState.settings.selectSection(-1);
                            Intent _intent = new Intent();
                            _intent.putExtra("TestMode", "Yes");
                            _intent.setClass(ActivityMain.this,
                                    ActivityListWords.class);
                            startActivity(_intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the loading spinner, then starts LoadDataThread with the tab's mode and the list
     * style.
     */
    private void loadWordsAndStart(int mode, int style) {
        // style is kept in AppState.listStyle for the loading thread and the screen it opens.
        AppState.listStyle = style;
        wordLoadDialog = new ProgressDialog(this);
        wordLoadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        wordLoadDialog.setTitle("请稍等...");
        if (AppState.lessonType == 0)
            wordLoadDialog.setMessage("正在读取单词列表......");
        else
            wordLoadDialog.setMessage("正在读取句子列表......");
        wordLoadDialog.setIndeterminate(false);
        wordLoadDialog.setCancelable(false);
        wordLoadDialog.show();
        new LoadDataThread(this, mode, style).start();
    }

    /**
     * Builds the item list for a match game from pendingAction. 15 takes every entry, 16 to 18
     * take the word records and 19 to 21 the sentence records, with twoCount, matchCount or
     * windowCount as the expected size. Both the expected size and the list actually selected must
     * reach 12. For example, case 17 with matchCount 20 passes the first check, but if select
     * returns 9 records the game is still refused.
     */
    private void startMatchGame() {
        String lsrFile = null;
        int wordCount = -1;

        switch (pendingAction) {
            case 15:
                lsrFile = null;
                wordCount = AppState.dayCount;
                break;
            case 16:
                lsrFile = AppState.historyDir + "/mall";
                wordCount = mallStats.twoCount;
                break;
            case 17:
                lsrFile = AppState.historyDir + "/mall";
                wordCount = mallStats.matchCount;
                break;
            case 18:
                lsrFile = AppState.historyDir + "/mall";
                wordCount = mallStats.windowCount;
                break;
            case 19:
                lsrFile = AppState.historyDir + "/sall";
                wordCount = sallStats.twoCount;
                break;
            case 20:
                lsrFile = AppState.historyDir + "/sall";
                wordCount = sallStats.matchCount;
                break;
            case 21:
                lsrFile = AppState.historyDir + "/sall";
                wordCount = sallStats.windowCount;
                break;
        }
        // A pendingAction outside 15 to 21 leaves wordCount at -1 and is refused here.
        if (wordCount < 12) {
            AppUtils.runImport(this, "提示", "您要游戏的单词总数不到12个，不能进行游戏。", "确定", null);
            return;
        }
        ArrayList<IntRecord> peekedWords = new ArrayList<>();
        // Cases 16 and 19 ask ReviewScheduler2.select for level 2, cases 17 and 20 for level 6,
        // and cases 18 and 21 for level 8, each relative to today's day number.
        switch (pendingAction) {
            case 15: // 全部单词
                for (int i = 0; i < wordCount; i++)
                    peekedWords.add(new IntRecord(i));
                break;
            case 16:
            case 19:
                peekedWords = ReviewScheduler2.select(lsrFile, 2,
                        AppUtils.daysSince1899());
                break;
            case 17:
            case 20:
                peekedWords = ReviewScheduler2.select(lsrFile, 6,
                        AppUtils.daysSince1899());
                break;
            case 18:
            case 21:
                peekedWords = ReviewScheduler2.select(lsrFile, 8,
                        AppUtils.daysSince1899());
                break;
            default:
                break;
        }
        if (peekedWords == null || peekedWords.size() < 12) {
            AppUtils.runImport(this, "提示", "单词数目小于12,无法进行游戏", "确定", null);
        } else {
            // The order is shuffled so that each game sees the items in a random order. Only the
            // entry indices are handed over, through AppState.reviewCounts.
            Collections.shuffle(peekedWords);
            int total = peekedWords.size();
            AppState.reviewCounts = new int[total];
            for (int i = 0; i < total; i++) {
                AppState.reviewCounts[i] = peekedWords.get(i).value;
            }
            Intent intent = new Intent();
            intent.setClass(ActivityMain.this, ActivityMatchGame.class);
            startActivity(intent);
        }
    }

    /**
     * Offers to share today's progress and returns whether the user agreed. The count is the
     * larger of the word and sentence scores for today. The day count is today minus
     * studySession.deviceCode plus 1, e.g. 45010 − 45000 + 1 = 11. An automatic offer (byUser
     * false) appears only when the count exceeds 30; a user request always asks.
     */
    private boolean offerWeixinShare(boolean byUser) {
        boolean result;
        String mallDir = AppUtils.getUserDataPath() + "/"
                + AppState.bookId + ".his/mall";
        int todayDays = AppUtils.daysSince1899();
        String sallDir = AppUtils.getUserDataPath() + "/"
                + AppState.bookId + ".his/sall";
        int wordCountToday = ReviewScheduler2.score(mallDir, todayDays);
        int sentenceCountToday = ReviewScheduler2.score(sallDir, todayDays);
        if (wordCountToday < sentenceCountToday)
            wordCountToday = sentenceCountToday;
        int losDays=AppUtils.daysSince1899()-AppState.studySession.deviceCode+1;
        if (byUser || wordCountToday > 30) {
            if(AppUtils.runImportWithCount(this,"分享",
                    "恭喜，您已经坚持用本软件"+ losDays +"天\n" +
                            ",今天词汇量至少增长了"+ wordCountToday +"个，\n要把这一成果分享到微信朋友圈吗？",
                    "是","否",R.drawable.congratulation)) {
                result=true;
                // Agreeing also stores today as the last share day, so the automatic offer after a
                // loop is not shown again today.
                AppUtils.putPrefInt(this,"LastWeixinShareDate",AppUtils.daysSince1899());
                AppState.weChatShare.register(this);
                // The shared address is AppState.shareUrl with the day count, item count and book
                // name appended as query parameters.
                String addr=AppState.shareUrl+"&daynum="+losDays+"&wordnum="+wordCountToday+"&bookname="+AppState.bookId;
                AppState.weChatShare.shareWebpage(addr,"我用我爱背单词已经" + losDays + "天，今天词汇量又涨了至少" + wordCountToday+"个!","我爱背单词");
            } else {
                result=false;
            }
        } else
            result=false;
        return result;
    }

    /**
     * Starts the vocabulary test. Settings is switched to the book at getBookPath()/all and
     * dayCount becomes that book's size, so until the 290 result restores the current book, both
     * describe the test book. The entry indices are shuffled and the first 50 go into reviewCounts
     * for ActivityChoice.
     */
    private void startEvaluation() {
        AppState.settings.filePath = AppUtils.getBookPath() + "/all";
        AppState.settings.loadEntries();
        AppState.settings.selectSection(-1);
        AppState.dayCount = AppState.settings.allEntries.size();
        int listSize = AppState.dayCount;
        ArrayList<Integer> evalWords = new ArrayList<>();
        for (int i = 0; i < listSize; i++) { // 随机抽取50个单词
            evalWords.add(i);
        }
        Collections.shuffle(evalWords);
        Collections.shuffle(evalWords);
        AppState.reviewCounts = new int[50];
        for (int j = 0; j < 50; j++) {
            AppState.reviewCounts[j] = evalWords.get(j);
        }
        Intent intent = new Intent();
        intent.setClass(ActivityMain.this,
                ActivityChoice.class);
        intent.putExtra("Evaluating", "Yes");
        intent.putExtra("TestMode", "Yes");
        intent.putExtra("ChoiceMode", "Mean");
        startActivityForResult(intent, 290);
    }

    /**
     * Entry point for actions chosen in the tab fragments. It refuses to act on an empty book or
     * when no book is chosen. Indexes 8 to 14 open the test-type dialog, 15 to 21 start a match
     * game, and 0 to 7 are handled by the switch.
     */
    @Override
    public final void select(int id, int index) {
        if (AppState.dayCount == 0) {
            if (AppState.lessonType == 0)
                AppUtils.showToast(this, "当前书本没有单词，请选一本别的书。");
            else
                AppUtils.showToast(this, "当前书本没有句子，请选一本别的书。");
        } else if (AppState.bookId.equals("") || AppState.bookClass.equals(""))
            AppUtils.showToast(this, "您还没有选书，请先选一本书");
        else {
            if (index >= 8 && index <= 14) {
                // The index is kept in testTypeCode because TestStartClickListener runs only after
                // the user picks a test type.
                testTypeCode = index;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.wabdc_android);
                builder.setTitle("请选择测验方式");
                final String[] testWordChoiceMode = {"根据单词选词义", "根据词义选单词",
                        "单词拼写", "例句填空", "取消"};
                builder.setItems(testWordChoiceMode,
                        new TestStartClickListener(this));
                builder.show();
            } else if (index >= 15 && index <= 21) {
                pendingAction = index;
                startMatchGame();
            } else
                switch (index) {
                    case 0: // 开始学习!
                    {
                        // The current book's stats follow the tab: words on tab 0, sentences on
                        // any other tab.
                        if (tabIndex == 0)
                            AppState.currentBook = mallStats;
                        else
                            AppState.currentBook = sallStats;
                        // Unless the licence flag equals this fixed value, looping is limited. It
                        // stops once the records span 12 days or more than 300 items are no longer
                        // new, and the user is sent to registration.
                        if (AppState.studySession.flag != 3468578) {
                            int remainingCount;
                            int newCount;
                            if (tabIndex == 0) {
                                remainingCount = AppState.dayCount - mallStats.zeroCount;
                                newCount = mallStats.rangeSpan;
                                AppState.currentBook = mallStats;
                            } else {
                                remainingCount = AppState.dayCount - sallStats.zeroCount;
                                newCount = sallStats.rangeSpan;
                                AppState.currentBook = sallStats;
                            }
                            // For example, rangeSpan 12 blocks, and so do 1000 entries with 650
                            // still at zero (350 not new, above 300). The break leaves the switch,
                            // so no session starts.
                            if ((newCount >= 12) || (remainingCount > 300)) {
                                startRegister("本软件多数功能都能免注册永久使用，但是循环学习功能需注册才能永久使用。现在您已经达到本书循环学习量的上限，需注册后才能再用。");
                                break;
                            }
                        }
                        if (tabIndex == 0) {
                            AppState.wordCount = 0;
                            startStudySession(0); // 单词学习过程
                        } else if (tabIndex == 1) {
                            AppState.wordCount = 1;
                            startStudySession(1); // 例句学习过程
                        }
                    }
                    break;
                    case 1:
                        // The record file follows AppState.wordCount from the last session, not
                        // the current tab.
                        if (AppState.wordCount == 0)
                            AppState.recordFilePath = AppUtils.getUserDataPath()
                                    + "/" + AppState.bookId
                                    + ".his/mall";
                        else
                            AppState.recordFilePath = AppUtils.getUserDataPath()
                                    + "/" + AppState.bookId
                                    + ".his/sall";
                        // progressCounts is read without creating the tag file first, unlike in
                        // startStudySession.
                        AppState.tagFilePath = AppUtils.getUserDataPath() + "/"
                                + AppState.bookId + ".his/tag";
                        AppState.progressCounts = WordBook.readIntFile(
                                AppState.tagFilePath, AppState.dayCount);
                        // The word list is filled with every visible entry index of section 0, and
                        // listStyle is set to 9 for ActivityListWords.
                        AppState.listStyle = 9;
                        AppState.recentWords.clear();
                        AppState.settings.selectSection(0);
                        for (int i = 0; i < AppState.settings.visibleEntries.size(); i++)
                            AppState.recentWords.add(new IntRecord(i));
                        Intent _intent = new Intent();
                        _intent.setClass(ActivityMain.this,
                                ActivityListWords.class);
                        startActivity(
                                _intent);
                        break;
                    // Cases 2 to 6 map to list styles 0, 2, 3, 1 and 6 in that order, and the
                    // fragment's id is passed on as the mode.
                    case 2:
                        AppState.settings.selectSection(-1);
                        loadWordsAndStart(id, 0);
                        break;
                    case 3:
                        AppState.settings.selectSection(-1);
                        loadWordsAndStart(id, 2);
                        break;
                    case 4:
                        AppState.settings.selectSection(-1);
                        loadWordsAndStart(id, 3);
                        break;
                    case 5:
                        AppState.settings.selectSection(-1);
                        loadWordsAndStart(id, 1);
                        break;
                    case 6:
                        AppState.settings.selectSection(-1);
                        loadWordsAndStart(id, 6);
                        break;

                    case 7:
                        // setMultiChoiceItems writes each tick into this array, and
                        // DeleteRecordClickListener holds the same array, so it sees the final
                        // choices. All three start unchecked.
                        final boolean[] deleteRecords = {false, false, false};
                        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                        dlg.setTitle("请选择要进行的操作:");
                        final String[] checkBoxes = {"删除智能认知学习记录",
                                "删除智能拼写学习记录", "将单词标记值全部置0"};
                        dlg.setMultiChoiceItems(checkBoxes, deleteRecords,
                                new MultiChoiceListener(this));
                        dlg.setPositiveButton("确定", new DeleteRecordClickListener(
                                this, deleteRecords));
                        dlg.setNegativeButton("取消", null);
                        dlg.create().show();
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Switches tabs: records the new tabIndex, creates the fragment on first use, gives it counts
     * before it is attached, then replaces the container's fragment. Counts are zeros for an empty
     * book, as in refreshStudyFragment.
     */
    @Override
    public void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
        switch (checkedId) {
            case R.id.radio0:
                tabIndex = 0;
                if (wordLoopFragment == null)
                    wordLoopFragment = new LoopFragment();
                if (AppState.dayCount == 0)
                    wordLoopFragment.setCounts(0, AppState.dayCount, 0, 0, 0, 0, 0);
                else
                    wordLoopFragment.setCounts(0, AppState.dayCount, mallStats.zeroCount,
                            mallStats.twoCount, mallStats.threeFiveCount, mallStats.oneFourCount, mallStats.matchCount);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, wordLoopFragment);
                transaction.commit();
                break;

            case R.id.radio1:
                tabIndex = 1;
                if (sentenceLoopFragment == null)
                    sentenceLoopFragment = new LoopFragment();
                if (AppState.dayCount == 0)
                    sentenceLoopFragment.setCounts(1, AppState.dayCount, 0, 0, 0, 0, 0);
                else
                    sentenceLoopFragment.setCounts(1, AppState.dayCount, sallStats.zeroCount,
                            sallStats.twoCount, sallStats.threeFiveCount, sallStats.oneFourCount, sallStats.matchCount);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,
                        sentenceLoopFragment);
                transaction.commit();
                break;

            case R.id.radio2:
                tabIndex = 2;
                if (examFragment == null)
                    examFragment = new ExamFragment();
                if (AppState.dayCount == 0)
                    examFragment.setCounts(2, AppState.dayCount, 0, 0, 0, 0, 0, 0);
                else
                    examFragment.setCounts(2, AppState.dayCount, mallStats.twoCount,
                            mallStats.matchCount, mallStats.windowCount, sallStats.twoCount,
                            sallStats.matchCount, sallStats.windowCount);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, examFragment);
                transaction.commit();
                break;

            case R.id.radio3:
                tabIndex = 3;
                if (gameFragment == null)
                    gameFragment = new GameFragment();
                if (AppState.dayCount == 0)
                    gameFragment.setCounts(AppState.dayCount, 0, 0, 0, 0, 0, 0);
                else
                    gameFragment.setCounts(AppState.dayCount, mallStats.twoCount,
                            mallStats.matchCount, mallStats.windowCount, sallStats.twoCount,
                            sallStats.matchCount, sallStats.windowCount);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, gameFragment);
                transaction.commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The search layout, its text and the dictionary button all open the dictionary under 160;
        // its return reloads the book only if bookEdited was set.
        switch (v.getId()) {
            case R.id.lySearch:
            case R.id.btDictonary:
            case R.id.txtSearch:
                // 点搜索词典按钮后的动作
                Intent intent = new Intent();
                intent.setClass(ActivityMain.this, ActivityDict.class);
                startActivityForResult(intent, 160);
                break;
            case R.id.btFunctions:
                ArrayList<Integer> firstPartIcons = new ArrayList<>();
                ArrayList<String> allPopMenuItems = new ArrayList<>();

                // The seven labels, in this order, are the positions 0 to 6 that onItemClick
                // dispatches on, so a label must move together with its case there.
                firstPartIcons.add(R.drawable.img_alreadyknow);
                firstPartIcons.add(R.drawable.img_deleterecord);
                allPopMenuItems.add("换一本书");
                allPopMenuItems.add("新建书本");
                allPopMenuItems.add("添加单词");
                allPopMenuItems.add("删除书本");
                allPopMenuItems.add("下载语音");
                allPopMenuItems.add("测词汇量");
                allPopMenuItems.add("打卡分享");
                functionMenu = new PopMenu(this, allPopMenuItems);
                popupList = functionMenu.attachItemListener(this);
                functionMenu.show(v);
                break;
            case R.id.txtBtQuit:
                // 点退出按钮后的动作
                finish();
                break;
            case R.id.txtCurBook:
                // 点“书本名”后的动作
                Intent intenta = new Intent();
                intenta.setClass(ActivityMain.this, ActivitySelectBookClass.class); // 开始一个Activity
                startActivityForResult(intenta, 100);
                break;
            case R.id.txtTitle:
                // The same fixed flag value used in select decides whether the registration screen
                // opens or a notice says registration is done.
                int total=AppState.studySession.flag;
                if(total!=3468578){//未注册
                    startRegister("软件尚未注册，少数功能不能永久使用，请注册(大多数功能都可以不需注册永久免费使用)");
                } else {
                    AppUtils.runImport(this,"提示","本软件已经注册过了，可以全功能正常使用，不必再注册。","确定",null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tabIndex is reset before the view exists, and bookEdited is cleared so a later
        // dictionary return only reloads after a real edit.
        tabIndex = 0;
        AppState.bookEdited = false;
        super.onCreate(savedInstanceState);
        // 显示界面
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.i_main);


        //初始化屏幕大小
        AppUtils.initScreenSize(this);

        // 初始化语音库
        AppUtils.writeLog("740");
        {
            final String[] allWrdSnds = {"w9wrdsnd.idx", "wabdccsnd.idx", "w9sensnd.idx"};
            final int[] soundsIds = {0, 1, 2};
            final String[] allSmpWrdSnds = {"smpwrdsnd.idx", "smpcwrdsnd.idx", "smpsensnd.idx"};
            String idxFile;
            if (AppState.lessonType == 0) {// 单词书
                // For a word book, each of the three sound slots tries the full index file and
                // falls back to the smaller one. A slot with neither file is skipped, and the rest
                // keep ids 0 to 2, so a slot's id does not shift when another is missing.
                for (int i = 0; i < 3; i++) {
                    idxFile = AppUtils.getStoragePath() + "/" + AppState.appDataDir + "/sndlib/" + allWrdSnds[i];

                    if (!AppUtils.isDirectory(idxFile, true))
                        idxFile = AppUtils.getStoragePath() + "/" + AppState.appDataDir + "/sndlib/" + allSmpWrdSnds[i];
                    if (AppUtils.isDirectory(idxFile, true)) {
                        SoundSource source = new SoundSource();
                        source.init(idxFile, AppUtils.getStoragePath() + "/" + AppState.appDataDir + "/sndlib");
                        AppState.soundManager.addSource(source, soundsIds[i]);
                    }
                }
                AppState.soundManager.loadIndexes();
            } else { //句子书
                // A sentence book loads one index file only, registered as id 2.
                idxFile = AppUtils.getStoragePath() + "/" + AppState.appDataDir + "/sndlib/swabjzsnd.idx";
                if (AppUtils.isDirectory(idxFile, true)) {
                    SoundSource source = new SoundSource();
                    source.init(idxFile, AppUtils.getStoragePath() + "/" + AppState.appDataDir + "/sndlib");
                    AppState.soundManager.addSource(source, 2); //仅仅是拿其中一个snd文件保存一下句子
                    AppState.soundManager.loadIndexes();

                }
            }
        }
        AppUtils.writeLog("750");
        //noinspection deprecation
        AppState.soundManager.tts = new TextToSpeech(this, new TtsInitListener(AppState.soundManager));

        searchText = (TextView) findViewById(R.id.txtSearch);
        searchLayout = findViewById(R.id.lySearch);
        curBookText = (TextView) findViewById(R.id.txtCurBook);
        curBookText.setOnClickListener(this);
        functionsButton = (ImageButton) findViewById(R.id.btFunctions);
        functionsButton .setOnClickListener(this);
        dictButton = (ImageButton)findViewById(R.id.btDictonary);
        dictButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        searchText.setOnClickListener(this);
        quitText = (TextView) findViewById(R.id.txtBtQuit);
        quitText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setOnClickListener(this);
        tabGroup = (RadioGroup) this.findViewById(R.id.radioGroupTab);
        tabGroup.setOnCheckedChangeListener(this);
        // The word tab is attached at start with zero counts; the real counts arrive through
        // processStudyRecords at the end of onCreate.
        transaction = getFragmentManager().beginTransaction();
        if (wordLoopFragment == null) {
            wordLoopFragment = new LoopFragment();
        }
        wordLoopFragment.setCounts(0, 0, 0, 0, 0, 0, 0);
        transaction.add(R.id.fragment_container, wordLoopFragment);
        transaction.commit();

        AppUtils.writeLog("760");

        // 获取最近使用的书本名
        if (AppState.lessonType == 0) {
            // A missing preference falls back to a built-in sample book, different for word and
            // sentence apps.
            AppState.bookId = AppUtils.getPrefString(this, "CurBook", "全语音样例书");
            AppState.bookClass = AppUtils.getPrefString(this, "CurClass", "全语音样例书");
        } else {
            AppState.bookId = AppUtils.getPrefString(this, "CurBook", "角斗士酷美语");
            AppState.bookClass = AppUtils.getPrefString(this, "CurClass", "角斗士酷美语");
        }

        {
            // Review intervals in days, set before any record processing in this method.
            ReviewScheduler2.setIntervals(new int[]{
                    1, 4, 9, 19, 34, 64, 109 // 复习的天数间隔
            });
        }

        AppUtils.writeLog("770");
        // An empty book name or class means no book is chosen. Both are cleared so the checks in
        // select see "", and dayCount is 0, so processStudyRecords below only refreshes.
        if (AppState.bookId.equals("") || AppState.bookClass.equals("")) {
            AppUtils.writeLog("800");
            AppState.bookId = "";
            AppState.bookClass = "";
            curBookText.setText("您还没有选书，请先选一本书");
            AppState.dayCount = 0;
        } else {
            AppUtils.writeLog("780");
            AppState.settings.filePath = AppUtils.getBookPath()
                    + "/" + AppState.bookClass + "/" + AppState.bookId; //选定书名
            AppState.settings.loadEntries(); //读入全部词词义等内容
            AppState.settings.selectSection(-1);

            AppState.dayCount = AppState.settings.allEntries.size();
            AppState.historyDir = AppUtils.getUserDataPath() + "/"
                    + AppState.bookId + ".his";
            if (AppState.lessonType == 0)
                curBookText.setText(AppState.bookId + "(" + AppState.dayCount + "词)");
            else
                curBookText.setText(AppState.bookId + "(" + AppState.dayCount + "句)");
            // The history directory is created on start so the record files can later be made
            // inside it.
            if (!AppUtils.isDirectory(AppState.historyDir, false))
                AppUtils.makeDir(AppState.historyDir);

            AppUtils.writeLog("790");
        }


        AppUtils.writeLog("810");
        // Dictionaries are opened for the activity's lifetime and closed in onDestroy.
        DictionaryManager.openAll(this);
        AppUtils.writeLog("820");
        processStudyRecords(true, true, null);
        AppUtils.writeLog("830");
        new RegCodeCheckThread(this).start();
        AppUtils.writeLog("840");

    }

    /**
     * Releases what onCreate set up: the speech engine, every sound source's index file and the
     * dictionaries.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppState.soundManager.tts != null)
            AppState.soundManager.tts.shutdown();
        SoundManager stats = AppState.soundManager;
        for (int i = 0; i < stats.sources.size(); i++) {
            SoundSource s = (SoundSource) stats.sources.get(i);
            s.indexFile.close();
        }
        // The next onCreate registers the sources again.
        stats.sources.clear();
        stats.sourceTypes.clear();
        DictionaryManager.closeAll();

    }

    /**
     * Only clicks from the functions popup are handled; positions follow the label order built in
     * onClick.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        ListView itemList = (ListView) parent;
        if (itemList == popupList) {
            functionMenu.dismiss();
            switch (position) {
                case 0: // 换一本书
                    Intent intent = new Intent();
                    intent.setClass(ActivityMain.this, ActivitySelectBookClass.class); // 开始一个Activity
                    startActivityForResult(intent, 100);
                    break;
                case 1: // 新建书本
                    AlertDialog.Builder createBookDlg = new AlertDialog.Builder(
                            this);
                    createBookDlg.setIcon(R.drawable.wabdc_android);
                    createBookDlg.setTitle("请选择新建书本的方式");
                    final String[] test = {
                            "导入文本文件中的单词",
                            "将当前书本乱序或排序后生成"};
                    // The new-book dialog always opens with its first choice, importing a text
                    // file, selected.
                    choiceIndex = 0;
                    createBookDlg.setSingleChoiceItems(test, choiceIndex, new ImportModeListener(this));
                    createBookDlg.setPositiveButton("确定", new NewBookClickListener(this));
                    createBookDlg.setNegativeButton("取消",
                            new NoOpClickListener(this));
                    createBookDlg.show();
                    break;
                case 2: // 添加单词
                    // Words can be added only to books whose name starts with "zj"; every other
                    // book is treated as built-in.
                    if (AppState.bookId.startsWith("zj")) {
                        AlertDialog.Builder createFromBookDlg = new AlertDialog.Builder(
                                this);
                        createFromBookDlg.setIcon(R.drawable.wabdc_android);
                        createFromBookDlg.setTitle("请选择添加单词到《" + AppState.bookId
                                + "》的方式");
                        final String[] modes = {
                                "将另一本书全部单词添加进来",
                                "导入文本文件中的单词",
                        };
                        addWordMode = 1;
                        createFromBookDlg.setSingleChoiceItems(modes, 1,
                                new CreateModeChoiceListener(this));
                        createFromBookDlg.setPositiveButton("确定",
                                new CreateBookClickListener(this));
                        createFromBookDlg.setNegativeButton("取消",
                                new CancelClickListener(this));
                        createFromBookDlg.show();
                    } else {
                        AppUtils.showAlert(this, "提示", "只有当前书本是您自建的书，才能添加单词。现在，当前书本是固有书本，不能添加单词。");
                    }
                    break;
                case 3: // 删除书本
                    // Deletion is offered only when at least one user-made book exists.
                    userBookNames = AppState.listUserBooks();
                    if (userBookNames != null
                            && userBookNames.length != 0) {
                        AlertDialog.Builder deleteBookDlg = new AlertDialog.Builder(
                                this);
                        deleteBookDlg.setIcon(R.drawable.wabdc_android);
                        deleteBookDlg.setTitle("请选择要删除的自建书本");
                        deleteBookDlg.setItems(userBookNames,
                                new DeleteBookClickListener(this));
                        deleteBookDlg.show();
                    } else {
                        AppUtils.showAlert(this, "提示", "现在还不存在您自建的书本。\n您可以用“新建书本”功能自建一本书。");
                    }
                    break;
                case 4: // 下载语音
                    Intent downIntent = new Intent();
                    downIntent.setClass(ActivityMain.this, ActivityDownloadSnd.class);
                    startActivity(downIntent);
                    break;
                case 5: // 测评词汇量
                    startEvaluation();
                    break;
                case 6: //晒成果
                    offerWeixinShare(true);
                    break;
                default:
                    break;
            }
        } else {
            // A click from any other list only shows its position.
            AppUtils.showToast(this, "bad position" + position);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity is about to become visible.
    }

    @Override
    public void onStop() {
        // Nothing is released here; sound sources and dictionaries are released only in onDestroy.
        super.onStop();
    }

}
