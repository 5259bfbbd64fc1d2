/*
 * Builds a one-word user book holding "T-shirt" and opens spelling practice from its word list.
 * Keys are pressed by calling KeyboardActionListener.onKey with each key's codes, as the keyboard
 * view would. Checks cover cursor moves, deletion, shift, space, replacing a selection, clearing
 * with a long press, and the right or wrong mark for the typed answer.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The spelling screens' keyboard (R.xml.qwerty through KeyboardActionListener) and how a typed
 * answer is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellKeyboardTest {
	@After
	public void closeScreens() {
		// Closing every screen after the test keeps it from carrying over into the next one.
		AppStart.closeAll();
	}

	/**
	 * Keys are found by their current label, so after shift the letter keys are looked up by
	 * capitals. A label that is not shown fails the test.
	 */
	static Keyboard.Key key(SpellActivity a, String label) {
		for (Keyboard.Key k : a.keyboardHelper.keyboard.getKeys())
			if (label.equals(String.valueOf(k.label)))
				return k;
		throw new AssertionError(label + " not on the keyboard");
	}

	static void press(SpellActivity a, Keyboard.Key k) {
		new KeyboardActionListener(a.keyboardHelper).onKey(k.codes[0], k.codes);
	}

	@Test
	public void keysEditTheInputAndAWordIsAnsweredInItsTypableForm() {
		ArrayList<WordItem> words = new ArrayList<>();
		words.add(new WordItem("T-shirt", "n. T恤衫", "[ˈtiːʃɜːt]"));
		ActivityMain main = AppStart.startWithUserBook("衣服", words);
		shadowOf((ListView) main.findViewById(R.id.lvActions)).performItemClick(1);
		ActivityListWords list = AppStart.follow(main, ActivityListWords.class);
		list.findViewById(R.id.btFunctions).performClick();
		AppStart.answerInput("1");
		BooksTest.pick(list.functionsList, "拼写练习");
		AppStart.answerDialog(AlertDialog.BUTTON_NEGATIVE);
		ActivitySpell spell = AppStart.follow(list, ActivitySpell.class);
		assertEquals("请用空格代替无法输入的字符", ShadowToast.getTextOfLatestToast());
		EditText input = (EditText) spell.findViewById(R.id.edWord);

		// Letters go in at the cursor; the cursor keys move it, not past either end.
		for (String c : new String[]{"s", "i", "r", "t", "←", "←", "←", "h", "←", "←", "←", "→"})
			press(spell, key(spell, c));
		// Trace: s, i, r, t gives "sirt" with the cursor at 4. Three ← bring it to 1, and h makes
		// "shirt" with the cursor at 2. Three ← stop at 0, and → leaves it at 1.
		assertEquals("shirt", input.getText().toString());
		assertEquals(1, input.getSelectionStart());
		press(spell, key(spell, "删除"));
		assertEquals("hirt", input.getText().toString());
		// The first delete removes the "s" before the cursor, leaving it at 0. The second finds
		// nothing before the cursor and changes nothing.
		press(spell, key(spell, "删除"));
		assertEquals("hirt", input.getText().toString());

		// Shift turns the letter keys to capitals and back.
		press(spell, key(spell, "大小写"));
		Keyboard.Key t = key(spell, "T");
		// With shift on, the key's code is capital 'T'. Pressing shift again brings back the
		// lowercase codes.
		assertEquals('T', t.codes[0]);
		press(spell, t);
		press(spell, key(spell, "大小写"));
		assertEquals('s', key(spell, "s").codes[0]);
		press(spell, key(spell, "空格"));
		press(spell, key(spell, "s"));
		// From the cursor at 0 in "hirt", the keys T, space and s give "Thirt", then "T hirt",
		// then "T shirt".
		assertEquals("T shirt", input.getText().toString());

		// A selection is what the next key replaces; a long press on delete clears the input.
		input.setSelection(2, 7);
		// The selection 2..7 covers "shirt", which the x key replaces, giving "T x".
		press(spell, key(spell, "x"));
		assertEquals("T x", input.getText().toString());
		spell.keyboardHelper.keyboardView.onLongPress(key(spell, "删除"));
		assertEquals("", input.getText().toString());

		// "T-shirt" is answered as the keyboard can type it, capital included.
		for (String c : new String[]{"t", "空格", "s", "h", "i", "r", "t", "完成"})
			press(spell, key(spell, c));
		ImageView mark = (ImageView) spell.findViewById(R.id.imgRightWrong);
		assertEquals(R.drawable.wrong, shadowOf(mark.getDrawable()).getCreatedFromResId());
		// Lowercase "t shirt" was marked wrong. Selecting its first character and typing a capital
		// T turns it into "T shirt", which is marked right.
		input.setSelection(0, 1);
		press(spell, key(spell, "大小写"));
		press(spell, key(spell, "T"));
		press(spell, key(spell, "完成"));
		assertEquals(R.drawable.right, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}
}
