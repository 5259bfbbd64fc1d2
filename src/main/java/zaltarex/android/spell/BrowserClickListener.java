package zaltarex.android.spell;

import android.view.View;

final class BrowserClickListener implements View.OnClickListener {
    final ActivityFileBrowser browserActivity;

    BrowserClickListener(ActivityFileBrowser activity) {
        browserActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Lists the directory already shown again, refreshing its entries.
        browserActivity.listDirectory(browserActivity.currentDir);
    }
}
