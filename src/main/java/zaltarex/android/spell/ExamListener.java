package zaltarex.android.spell;

/**
 * This interface must be implemented by any Activity that hosts the fragments
 */
public interface ExamListener {
    
	/**
	 * lesson carries the fragment's mode; selection carries the tapped row's action code.
	 */
	public void select(int lesson, int selection);
}
