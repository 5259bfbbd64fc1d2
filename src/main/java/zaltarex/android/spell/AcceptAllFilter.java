/*
 * Filename filter accepting every entry regardless of directory or name.
 */
package zaltarex.android.spell;

import java.io.File;
import java.io.FilenameFilter;

final class AcceptAllFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String name) {
		return true;
	}
}
