/*
 * Returns the checked book to the caller under UserBook with result code 170 and also saves it as
 * the DefaultDigestUserBook preference. Picking the create-a-new-book entry first prompts for a
 * name.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

final class SaveUserbookConfirmListener implements View.OnClickListener {
	ActivitySaveToUserbook activity;
	SaveUserbookConfirmListener(ActivitySaveToUserbook activity1) {
		activity=activity1;
	}
	public final void onClick(View v) {
		Intent intent = new Intent();
		int i=activity.bookList.getCheckedItemPosition();
		if (i==ListView.INVALID_POSITION) { // 未选择
			AppUtils.showToast(activity,"您还没有选择要摘录到的书本");
		} else {
			String word=(String)activity.bookNames.get(i);
			// 创建一本新书
			if(word.equals("自建一本新书")) {
				String bookName=
					AppUtils.promptInt(activity,"提示",
						"请输入要新建的书的名字：","",-10000,-10000);
				// A null or blank name returns silently with the screen still open. Otherwise the
				// name gets a zj prefix, e.g. Verbs becomes zjVerbs.
				if(bookName!=null)
					bookName=bookName.trim();
				if(bookName==null||bookName.equals(""))
					return;
				word="zj"+bookName;
			}
			// Record the newest default book in the preference file.
			AppUtils.putPrefString(activity,"DefaultDigestUserBook",word);
			intent.putExtra("UserBook",word) ;
			activity.setResult(170,intent);
			activity.finish();
		}
	}
}
