/*
 * List adapter showing one row per file entry, each row an icon and a name. setItems copies the
 * given list into the adapter's own list and refreshes the view. Every item must be a Map whose
 * "icon" key holds an Integer drawable id and whose "name" key holds a String. getView inflates a
 * row only when no recycled view is given, and stores a FileListViewHolder in its tag so later
 * reuse skips the view lookups.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FileListAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private Context context;

	public FileListAdapter(Context context) {
		this.context = context;
	}

	public final void setItems(List list) {
		items.clear();
		items.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the map.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileListViewHolder holder;

		if (convertView == null) {
			holder = new FileListViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filelist, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.file_item_icon);
			holder.label = (TextView) convertView.findViewById(R.id.file_item_name);
			convertView.setTag(holder);
		} else {
			holder = (FileListViewHolder) convertView.getTag();
		}

		holder.icon.setImageResource(((Integer) ((Map) items.get(position)).get("icon")).intValue());
		holder.label.setText((String) ((Map) items.get(position)).get("name"));

		return convertView;
	}
}
