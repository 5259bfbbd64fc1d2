/*
 * Each step can stop the flow: an empty name, or a folder that already exists. Otherwise the
 * user-book folder is created if it is missing, and the flow either hands off to the import screen
 * or writes the book at once.
 */
package zaltarex.android.spell;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Makes a new user book "zj" + name, the way activity.choiceIndex says: 0 from a text file
 * (ActivityImportFile, request 190, imported into dictPath), 1 from the words of the current
 * book, shuffled or sorted.
 */
final class NewBookClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	NewBookClickListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = AppUtils.promptInt(activity, "提示", "请输入要新建的书的名字：", "", -10000, -10000);
		if (name != null)
			name = name.trim();
		// Cancel, which gives null, or a blank name ends here with nothing changed.
		if (name == null || name.equals(""))
			return;
		// The prefix is added before the existence check, so typing abc checks for and creates
		// zjabc.
		name = "zj" + name;
		String userBookDir = AppUtils.getBookPath() + "/您自建的书本";
		if (AppUtils.isDirectory(userBookDir + "/" + name, true)) {
			AppUtils.showAlert(activity, "提示", "已经有一本叫“" + name + "”的书了");
			return;
		}
		if (!AppUtils.isDirectory(userBookDir, false))
			AppUtils.makeDir(userBookDir);
		if (activity.choiceIndex == 0) {
			activity.dictPath = userBookDir + "/" + name;
			activity.startActivityForResult(new Intent(activity, ActivityImportFile.class), 190);
		} else {
			// The entries are copied, so shuffling or sorting leaves the order of allEntries
			// unchanged.
			ArrayList items = new ArrayList(AppState.settings.allEntries);
			// The first answer shuffles. The second sorts by word ignoring case, so apple comes
			// before Banana.
			if (AppUtils.runImport(activity, "提示", "新书中的单词要乱序还是按字母排序？", "乱序", "排序"))
				Collections.shuffle(items);
			else
				Collections.sort(items, new Comparator() {
					public int compare(Object a, Object b) {
						return ((WordItem) a).word.compareToIgnoreCase(((WordItem) b).word);
					}
				});
			AppUtils.saveWordBook(activity, name, items, false);
			AppUtils.showAlert(activity, "提示", "已生成新书“" + name + "”，共 " + items.size() + " 词。");
		}
	}
}
