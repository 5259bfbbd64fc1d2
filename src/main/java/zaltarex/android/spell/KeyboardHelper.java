/*
 * Loads the qwerty layout into the given keyboard view and routes its key events to a
 * KeyboardActionListener, which edits this helper's EditText and calls back into the
 * SpellActivity. shifted holds the letter case that toggleShift flips.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.List;

public final class KeyboardHelper {
	EditText editor;

	SpellActivity activity;

	private Context context;

	public boolean keepCase = false;

	public boolean shifted = false;

	MyKeyboardView keyboardView;

	Keyboard keyboard;

	private KeyboardView.OnKeyboardActionListener keyListener;

	public KeyboardHelper(SpellActivity spellActivity, Context context,
			EditText editor, MyKeyboardView keyboardView) {
		keyListener = new KeyboardActionListener(this);
		activity = spellActivity;
		this.context = context;
		this.editor = editor;
		this.keyboardView = keyboardView;
		keyboard = new Keyboard(context, R.xml.qwerty);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(keyListener);
	}

	/**
	 * True when the lowercased label occurs anywhere in the alphabet string, so "a" and "A" pass,
	 * as does a run such as "ab", while "ba" does not.
	 */
	static boolean isLetter(String s) {
		return "abcdefghijklmnopqrstuvwxyz".indexOf(s.toLowerCase()) >= 0;
	}

	// Switches the letter keys between lower and upper case.
	static void toggleShift(KeyboardHelper helper) {
		List<Keyboard.Key> keys = helper.keyboard.getKeys();
		if (helper.shifted) {
			helper.shifted = false;
			for (Keyboard.Key key : keys) {
				if (key.label != null
						&& isLetter(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					// Letter key codes sit 32 apart between cases ('a' is 97, 'A' is 65), so codes
					// and labels stay in step only while shifted matches the keys' current case.
					key.codes[0] += 32;
				}
			}

		} else {
			helper.shifted = true;
			for (Keyboard.Key key : keys) {
				if (key.label != null
						&& isLetter(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] -= 32;
				}
			}
		}
	}

	public final void clearInput() {
		if (editor != null) {
			Editable editable = editor.getText();
			// Clears all text, but only when the cursor is past the start.
			if (editor.getSelectionStart() > 0)
				editable.clear();
		}
	}

	public final void showKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE)
			keyboardView.setVisibility(View.VISIBLE);
	}
}
