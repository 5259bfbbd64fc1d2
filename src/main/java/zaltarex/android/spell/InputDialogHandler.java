/*
 * Ends the nested loop in InputDialog.showAndWait by throwing as soon as the result message
 * arrives.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class InputDialogHandler extends Handler {

	final InputDialog owner;
	
	InputDialogHandler (InputDialog dlg) {
		owner = dlg;
	}

	@Override 
    public final void handleMessage(Message msg){ 
        throw new RuntimeException();             
    }   
}
