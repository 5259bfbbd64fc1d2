/*
 * Base class for spelling screens. Subclasses supply submitAnswer and clearInput, which
 * MyKeyboardView calls on a long press of delete.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.os.Bundle;

public abstract class SpellActivity extends Activity {
	protected KeyboardHelper keyboardHelper;
	
	public abstract void submitAnswer();
	
	public abstract void clearInput();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};
}
