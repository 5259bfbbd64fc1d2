/*
 * Shows a text-input dialog and blocks the calling thread until a button is pressed, then returns
 * the entered text or null. showAndWait installs an InputDialogHandler on the current thread,
 * shows the dialog and runs Looper.loop. The button callback stores the result and posts a
 * message, and the handler throws on that message to break out of the loop.
 */
package zaltarex.android.spell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

final class InputDialog implements DialogInterface.OnClickListener {
	
	Context dialogContext;
	EditText inputField;
	AlertDialog.Builder dialogBuilder;
	String initialText;
	Handler resultHandler;
	String result;
	
	/**
	 * The default text is preselected so typing replaces it; both buttons route to onClick.
	 */
	public InputDialog (Context context, String title, String msg, String defaultText) {
		dialogContext = context;
		initialText = defaultText;
		View dialogView = LayoutInflater.from(context).inflate(R.layout.inputdialog, null);
		inputField = (EditText)dialogView.findViewById(R.id.etInput);
		inputField.setText(initialText);
		inputField.selectAll();
		dialogBuilder = new AlertDialog.Builder(dialogContext);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(msg);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setPositiveButton("确定", this);
		dialogBuilder.setNegativeButton("取消", this);
	}
	
	/**
	 * result is assigned before the message is sent, so it is already in place when the loop ends
	 * and showAndWait returns it.
	 */
	private void postResult (String res) {
		result = res;
		Message message = resultHandler.obtainMessage(); 
		resultHandler.sendMessage(message); 	
	}
	
	public final String showAndWait () {
		// The no-argument Handler binds to this thread's Looper, so showAndWait must run on a
		// thread that has one, such as the main thread.
		resultHandler = new InputDialogHandler(this);
		dialogBuilder.create();
		dialogBuilder.show();
		// Run a nested message loop until the handler throws to end it
		try {
			// Any RuntimeException raised inside the loop ends the wait, not only the one thrown
			// by InputDialogHandler.
			Looper.loop();
		} catch(RuntimeException e2){
		}
		return result;
		
	}

	@Override
	public void onClick(DialogInterface v, int which) {
		// Any button other than the positive one, including the negative button, yields null.
		if (which==DialogInterface.BUTTON_POSITIVE) {
			postResult(inputField.getText().toString());
		} else {
			postResult(null);
		}
		
	}
}
