/*
 * On a long press of the delete key, calls clearInput on spellActivity before the default
 * long-press handling. Neither constructor sets spellActivity, so the owner must assign it before
 * any long press.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

//长按删除键时清除拼写输入
public class MyKeyboardView extends KeyboardView {
		SpellActivity spellActivity;
        public MyKeyboardView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public MyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }


        @Override
        protected boolean onLongPress(Keyboard.Key key) {
        	if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
        	        spellActivity.clearInput();
        	}
        	return super.onLongPress(key);
        }
}
