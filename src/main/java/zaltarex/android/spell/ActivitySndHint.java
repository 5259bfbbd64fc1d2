/*
 * Shows the sound-hint layout with a do-not-show-again checkbox and a continue button whose
 * SndHintClickListener receives this activity.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * 发音提示界面，用户可勾选下次不再显示，然后按继续。
 */

public class ActivitySndHint extends Activity  {
		   
		    CheckBox   noShowCheckBox;
		    Button     continueButton;
		 
		    @Override
			public void onCreate(Bundle savedInstanceState) {
			  super.onCreate(savedInstanceState);
			  setContentView(R.layout.i_sndhint);
			  
			  // Log markers "720" and "730" are written before and after the view lookups and
			  // listener setup.
			  AppUtils.writeLog("720");
			  
			  noShowCheckBox = (CheckBox)findViewById(R.id.ckNoShowNextTime);
			  continueButton = (Button)findViewById(R.id.btContinue);
			  
			  continueButton.setOnClickListener(new SndHintClickListener(this));			  
			  
			  AppUtils.writeLog("730");
		}
}
