package zaltarex.android.spell;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Starts the chosen test (0 choose the meaning, 1 choose the word, 2 spelling, 3 cloze, 4 cancel)
 * on the words of the exam row in activity.testTypeCode: 8 the whole book, 9 to 11 the
 * recognition records and 12 to 14 the spelling records at levels 2, 6 and 8.
 */
final class TestStartClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	TestStartClickListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which < 0 || which > 3)
			return;
		final int[] levels = {2, 6, 8};
		ArrayList words = new ArrayList();
		int code = activity.testTypeCode;
		if (code == 8) {
			for (int i = 0; i < AppState.dayCount; i++)
				words.add(new IntRecord(i));
		} else {
			String lsrFile = AppState.historyDir + (code <= 11 ? "/mall" : "/sall");
			words = ReviewScheduler2.select(lsrFile, levels[(code - 9) % 3], AppUtils.daysSince1899());
		}
		if (words == null || words.size() == 0) {
			AppUtils.showToast(activity, "没有可以测验的单词");
			return;
		}
		Collections.shuffle(words);
		AppState.reviewCounts = new int[words.size()];
		for (int i = 0; i < words.size(); i++)
			AppState.reviewCounts[i] = ((IntRecord) words.get(i)).value;
		// The test screens show and set the marks of the book's tag file.
		AppState.settings.selectSection(-1);
		AppState.tagFilePath = AppState.historyDir + "/tag";
		if (!AppUtils.isDirectory(AppState.tagFilePath, true))
			WordBook.createZeroedIntFile(AppState.tagFilePath, AppState.dayCount);
		AppState.progressCounts = WordBook.readIntFile(AppState.tagFilePath, AppState.dayCount);

		Intent intent = new Intent();
		intent.putExtra("TestMode", "Yes");
		if (which == 0 || which == 1) {
			intent.setClass(activity, ActivityChoice.class);
			intent.putExtra("ChoiceMode", which == 0 ? "Mean" : "Word");
			activity.startActivityForResult(intent, 270);
		} else {
			intent.setClass(activity, which == 2 ? ActivitySpell.class : ActivityClozeSpell.class);
			activity.startActivityForResult(intent, 280);
		}
	}
}
