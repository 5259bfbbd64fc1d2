/*
 * Shows the browse settings as rows in a list built by SettingsAdapter, which is given this
 * activity, and writes every control's value to the preferences that ActivityBrowse reads when the
 * return button is tapped. The two seek bars show their values in tenths of a second, while the
 * raw progress is what gets stored.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

public class ActivityBrowseSettings		extends
Activity
implements
View.OnClickListener,
SeekBar.OnSeekBarChangeListener{
	
	TextView			 	returnButton;
	ListView 				settingsList;
	SettingsAdapter			 	settingsAdapter;
	
	/**
	 * The control arrays are only read here, on return, so by then each slot must hold its
	 * control, or the save fails.
	 */
	int rowCount=8, spinnerCount=2, seekBarCount=2, switchCount=4;
	SeekBar[] seekBars = new SeekBar[seekBarCount];
	String[] seekBarLabels = new String[] {"两个单词之间间隔(秒):", "为便于跟读，朗读单词后停顿(秒):"};
	TextView[] seekBarValueViews = new TextView[seekBarCount];
	Spinner[] spinners = new Spinner[spinnerCount];
	String[] spinnerLabels = new String[] {"单词朗读次数", "例句朗读方式"};
	Switch[] switches = new Switch[switchCount];
	String[] switchLabels= new String[] {"朗读词义", "拼读单词", "词义缓出", "自动循环"};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
		// Progress counts tenths of a second, so a progress of 45 shows as 4.5 after the label.
		if (seekBar == seekBars[0])
			seekBarValueViews[0].setText(seekBarLabels[0] + (double) progress / 10);
		else 		seekBarValueViews[1].setText(seekBarLabels[1] + (double) progress / 10);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_browsesettings);
		
		returnButton=(TextView)findViewById(R.id.txtBtReturn);
		returnButton.setOnClickListener(this);

		settingsList = (ListView) findViewById(R.id.lvSettings);
		settingsAdapter = new SettingsAdapter(this, this);
		settingsList.setAdapter(settingsAdapter);
	}
	
	@Override
	public void onDestroy ()
	{
		super.onDestroy();
	}

	@Override
	public void onClick (View v)
	{
		switch (v.getId())
		{			
		   // Switch order follows switchLabels: meaning sound, spelling, delayed meaning, auto
		   // loop. Spinner positions are stored as raw indexes, so position 0 of the first spinner
		   // turns the word step off in ActivityBrowse.
		   case R.id.txtBtReturn:
			   AppUtils.putPrefBool(this,"BrowseMeanSound",switches[0].isChecked());
			   AppUtils.putPrefBool(this,"BrowseSpellSound",switches[1].isChecked());
			   AppUtils.putPrefBool(this,"BrowseDelayMean",switches[2].isChecked());
			   AppUtils.putPrefBool(this,"BrowseAutoLoop",switches[3].isChecked());
			   AppUtils.putPrefInt(this, "BrowseWordShouldPlayTimes", spinners[0].getSelectedItemPosition());
			   AppUtils.putPrefInt(this, "BrowseReadSampleMode", spinners[1].getSelectedItemPosition());
			   AppUtils.putPrefInt(this, "BrowseTimeBetweenTwoWords", seekBars[0].getProgress());
			   AppUtils.putPrefInt(this, "BrowseWordPauseTime", seekBars[1].getProgress());
			   finish(); break;

		   default:
			   break;
		}
	}

	@Override
	public View onCreateView(View parent,String tag,Context cx,AttributeSet sets)
	{
			return super.onCreateView(parent,tag,cx,sets);
	}
}
