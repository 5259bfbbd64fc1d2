/*
 * Builds every settings row once, up front, fills each widget from the saved preferences and puts
 * the widgets into the activity's spinner, seek-bar and switch arrays, where the activity reads
 * them back. The list then only shows these fixed views. One shared counter places the rows in a
 * set order: spinners first, then seek bars, then switches, so a row's position follows that
 * order.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The eight rows of ActivityBrowseSettings: two spinners, two seek bars and four switches. All rows
 * are built at once and stored in the activity's arrays, with the values ActivityBrowse reads.
 */
final class SettingsAdapter extends BaseAdapter {
	/**
	 * Prebuilt row views by position; getView returns them as they are, so each widget keeps its
	 * state while the list scrolls.
	 */
	final View[] rows;

	SettingsAdapter(Context context, ActivityBrowseSettings activity) {
		rows = new View[activity.rowCount];
		int row = 0;

		String[][] spinnerItems = new String[][] {
				{"0", "1", "2", "3", "4", "5"},
				{"随机读一个真人例句", "随机读一个例句", "依次读全部真人例句", "依次读全部例句", "不读例句"}};
		// A saved value is used directly as the item position: a play count of 1 selects item "1",
		// and read mode 0 selects the first mode.
		int[] spinnerValues = new int[] {
				AppUtils.getPrefInt(context, "BrowseWordShouldPlayTimes", 1),
				AppUtils.getPrefInt(context, "BrowseReadSampleMode", 0)};
		for (int i = 0; i < activity.spinnerCount; i++) {
			LinearLayout layout = newRow(context);
			TextView label = new TextView(context);
			label.setText(activity.spinnerLabels[i]);
			layout.addView(label);
			Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
			ArrayAdapter<String> items = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, spinnerItems[i]);
			items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(items);
			spinner.setSelection(spinnerValues[i]);
			layout.addView(spinner);
			activity.spinners[i] = spinner;
			rows[row++] = layout;
		}

		int[] seekBarValues = new int[] {
				AppUtils.getPrefInt(context, "BrowseTimeBetweenTwoWords", 5),
				AppUtils.getPrefInt(context, "BrowseWordPauseTime", 4)};
		for (int i = 0; i < activity.seekBarCount; i++) {
			LinearLayout layout = newRow(context);
			activity.seekBarValueViews[i] = new TextView(context);
			layout.addView(activity.seekBarValueViews[i]);
			activity.seekBars[i] = new SeekBar(context);
			// Progress is in tenths of a second, up to ten seconds.
			activity.seekBars[i].setMax(100);
			layout.addView(activity.seekBars[i]);
			rows[row++] = layout;
		}
		// Progress is set and the value text filled by a direct onProgressChanged call (fromUser
		// false) before the listener is attached, so the saved value shows without the listener
		// being involved; a saved 5 reads 0.5 s.
		for (int i = 0; i < activity.seekBarCount; i++) {
			activity.seekBars[i].setProgress(seekBarValues[i]);
			activity.onProgressChanged(activity.seekBars[i], seekBarValues[i], false);
			activity.seekBars[i].setOnSeekBarChangeListener(activity);
		}

		boolean[] switchValues = new boolean[] {
				AppUtils.getPrefBool(context, "BrowseMeanSound", true),
				AppUtils.getPrefBool(context, "BrowseSpellSound", true),
				AppUtils.getPrefBool(context, "BrowseDelayMean", true),
				AppUtils.getPrefBool(context, "BrowseAutoLoop", false)};
		for (int i = 0; i < activity.switchCount; i++) {
			LinearLayout layout = newRow(context);
			Switch sw = new Switch(context);
			sw.setText(activity.switchLabels[i]);
			sw.setChecked(switchValues[i]);
			layout.addView(sw, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			activity.switches[i] = sw;
			rows[row++] = layout;
		}
	}

	/**
	 * Rows are vertical layouts with 10 px padding, given list-item layout params because the list
	 * view holds them directly.
	 */
	private static LinearLayout newRow(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		layout.setLayoutParams(new AdapterView.LayoutParams(
				AdapterView.LayoutParams.MATCH_PARENT, AdapterView.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override
	public int getCount() {
		return rows.length;
	}

	@Override
	public Object getItem(int position) {
		return rows[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Each row is its own view type, so the list never hands one row's view to another.
	@Override
	public int getViewTypeCount() {
		return rows.length;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the prebuilt row is returned; with one view type per
		// position, the list never recycles a row into another position.
		return rows[position];
	}
}
