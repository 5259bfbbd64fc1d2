/*
 * Applies on-screen key presses to the owning KeyboardHelper's EditText, using the selection read
 * at each press. Character keys replace the selection, delete removes it or the char before the
 * cursor, shift flips letter case, two codes move the cursor one place, and cancel submits the
 * answer.
 */
package zaltarex.android.spell;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;

final class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
	KeyboardActionListener(KeyboardHelper keyboardHelper) {
		owner = keyboardHelper;
	}

	@Override
	public final void onPress(int i) {
	}

	@Override
	public final void onRelease(int i) {
	}

	@Override
	public final void onKey(int unicodeKey, int[] keyCodes) {
		Editable editText = owner.editor.getText();
		int selStart = owner.editor.getSelectionStart();
		int selEnd = owner.editor.getSelectionEnd();
		switch (unicodeKey) {
		default:
			if (selStart != selEnd && selEnd > 0)
				editText.delete(selStart, selEnd);
			// selStart now marks where the removed text began; for example, selecting 2..5 in
			// "abcdef" and pressing 'x' gives "abxf".
			editText.insert(selStart, Character.toString((char) unicodeKey));
			break;
		// KEYCODE_CANCEL (the "完成" key) submits the answer. KEYCODE_MODE_CHANGE is ignored.
		case Keyboard.KEYCODE_CANCEL:
			owner.activity.submitAnswer();
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			break;

		case Keyboard.KEYCODE_DELETE:
			if (editText == null || editText.length() <= 0) {
				break;
			} else {
				// At position 0 with no selection, the else branch deletes the empty range 0..0.
				if (selStart > 0 && (selEnd == selStart || selEnd == -1))
					editText.delete(selStart - 1, selStart);
				else
					editText.delete(selStart, selEnd);
			}
			break;

		case Keyboard.KEYCODE_SHIFT:
			KeyboardHelper.toggleShift(owner);
			// Setting the keyboard again makes the view redraw the relabeled keys.
			owner.keyboardView.setKeyboard(owner.keyboard);
			break;

		case 57421: // cursor right
			if (selStart < editText.length())
				owner.editor.setSelection(selStart + 1);
			break;
		case 57419: // cursor left
			if (selStart > 0)
				owner.editor.setSelection(selStart - 1);
			break;
		}
	}

	@Override
	public final void onText(CharSequence text) {
	}

	@Override
	public final void swipeDown() {
	}

	@Override
	public final void swipeLeft() {
	}

	@Override
	public final void swipeRight() {
	}

	@Override
	public final void swipeUp() {
	}

	final KeyboardHelper owner;

}
