/*
 * Filename filter accepting names that wholly match the regular expression pattern.
 */
package zaltarex.android.spell;

import java.io.File;
import java.io.FilenameFilter;

final class PatternFilter implements FilenameFilter {
	String pattern;
	
	@Override
	public final boolean accept(File dir, String name) {
		return name.matches(pattern);
	}
}
