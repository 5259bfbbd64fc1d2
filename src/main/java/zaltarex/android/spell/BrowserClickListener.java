package zaltarex.android.spell;

import android.view.View;

final class BrowserClickListener implements View.OnClickListener {
    final ActivityFileBrowser browserActivity;

    BrowserClickListener(ActivityFileBrowser activity) {
        browserActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Goes up one folder: parentDir holds the parent of the shown path.
        browserActivity.listDirectory(browserActivity.parentDir);
    }
}
