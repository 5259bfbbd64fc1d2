/*
 * Builds a drop-down popup listing the given items. The constructor inflates the popmenu layout
 * and gives its list view and the items to an ImageTextAdapter, which attachItemListener later
 * uses to install the click handler. show anchors the window below a view, and dismiss closes it.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public final class PopMenu {
	@SuppressWarnings("unchecked")
	public PopMenu(Context context, ArrayList items) {
		this.context = context;
		pendingItems = null;
		menuItems = items;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu,
				null);
		ListView listview = (ListView) view.findViewById(R.id.lvPopMenu);
		adapter = new ImageTextAdapter();
		adapter.init(context, listview, R.layout.item_imgtxt_list_for_menu, null,
				menuItems, 0x1000000);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public final ListView attachItemListener(AdapterView.OnItemClickListener listener) {
		adapter.setItemClickListener(listener);
		return adapter.listView;
	}

	public final void dismiss() {
		popupWindow.dismiss();
	}

	public final void show(View view) {
		popupWindow.showAsDropDown(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Changes to focus and outside touch made while the window is showing take effect only
		// after update().
		popupWindow.update();
	}

	private Context context;

	@SuppressWarnings("rawtypes")
	private ArrayList pendingItems;

	@SuppressWarnings("rawtypes")
	private ArrayList menuItems;

	private PopupWindow popupWindow;

	private ImageTextAdapter adapter;
}
