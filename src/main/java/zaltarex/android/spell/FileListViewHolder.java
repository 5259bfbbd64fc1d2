/*
 * Holds one file-list row's icon and name views, cached in the row's tag.
 */
package zaltarex.android.spell;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileListViewHolder {
	public ImageView icon;
	public TextView label;
	
	final FileListAdapter adapter;

	public FileListViewHolder(FileListAdapter adt) {
		adapter = adt;
	}
}
