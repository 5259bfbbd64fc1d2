/*
 * Handles a tap in the file browser list. A directory entry is listed in place, while any other
 * entry returns its name and path to the caller with result code 180 and closes the browser.
 */
package zaltarex.android.spell;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.Map;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityFileBrowser browserActivity;

    FileItemClickListener(ActivityFileBrowser activity) {
        browserActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each entry is a map with "path" and "name" keys, and isDirectory is false for a path
        // that does not exist, so such an entry is returned as a file.
        if (new File((String) ((Map) browserActivity.entries.get(position)).get("path")).isDirectory()) {
            String path = (String) ((Map) browserActivity.entries.get(position)).get("path");
            browserActivity.listDirectory(path);
        } else {
            Intent intent = new Intent();
            intent.putExtra("fileName", (String) ((Map) browserActivity.entries.get(position)).get("name"));
            intent.putExtra("path", (String) ((Map) browserActivity.entries.get(position)).get("path"));
            browserActivity.setResult(180, intent);
            browserActivity.finish();
        }
    }
}
