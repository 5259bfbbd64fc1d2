package zaltarex.android.spell;

import android.os.Message;

/**
 * Reads the counts of the flagged record files (mall, sall) of the current book, making a file
 * that is missing, and hands them to the activity's recordsHandler as a StatePair.
 */
final class LoadRecordsThread extends Thread {
	final ActivityMain activity;
	final boolean loadMall;
	final boolean loadSall;

	LoadRecordsThread(ActivityMain activity1, boolean mall, boolean sall) {
		activity = activity1;
		loadMall = mall;
		loadSall = sall;
	}

	public final void run() {
		StatePair pair = new StatePair();
		int today = AppUtils.daysSince1899();
		if (!AppUtils.isDirectory(AppState.historyDir, false))
			AppUtils.makeDir(AppState.historyDir);
		if (loadMall) {
			pair.first = readStats(AppState.historyDir + "/mall", today);
			pair.firstFlag = true;
		}
		if (loadSall) {
			pair.second = readStats(AppState.historyDir + "/sall", today);
			pair.secondFlag = true;
		}
		Message msg = activity.recordsHandler.obtainMessage(0, pair);
		activity.recordsHandler.sendMessage(msg);
	}

	private static BookInfo readStats(String path, int today) {
		if (!AppUtils.isDirectory(path, true))
			ReviewScheduler2.create(path, AppState.dayCount);
		return ReviewScheduler2.stats(path, today);
	}
}
