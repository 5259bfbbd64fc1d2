package zaltarex.android.spell;

import android.content.DialogInterface;

/**
 * Deletes the user book picked from activity.userBookNames, after asking, with its study records.
 * The book being studied can't be deleted.
 */
final class DeleteBookClickListener implements DialogInterface.OnClickListener {
	final ActivityMain activity;

	DeleteBookClickListener(ActivityMain activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = activity.userBookNames[which];
		if (name.equals(AppState.bookId)) {
			AppUtils.showAlert(activity, "提示", "不能删除正在学的书本，请先换一本书");
		} else if (AppUtils.runImport(activity, "提示", "确定要删除《" + name + "》及其学习记录吗？", "是", "否")) {
			AppUtils.deleteRecursive(AppUtils.getBookPath() + "/您自建的书本/" + name);
			AppUtils.deleteRecursive(AppUtils.getUserDataPath() + "/" + name + ".his");
			AppUtils.showToast(activity, "已删除《" + name + "》");
		}
	}
}
