/*
 * Loads a word list from an asset file, one entry per line, and provides string comparisons that
 * judge whether a typed word is near a candidate. Each comparison returns 1 or true for a near
 * match and 0 or false otherwise.
 */
package zaltarex.android.spell;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class SpellSuggester {

	SpellSuggester() {
		// Indexed by the length of the common prefix before the first mismatch; matchesOneEdit
		// reads it only below 6, where -1 rejects any second mismatch and 1 allows one only on the
		// longer word's last char.
		thresholds = (new int[] { -1, -1, -1, -1, -1, 1, 2, 2, 3 });
	}

	/**
	 * Counts differing positions over the length of s, so s1 must be at least as long and its
	 * extra chars are ignored; "spell" against "spall" gives 1.
	 */
	static int isCloseMatch(String s, String s1) {
		int i = 0;
		for (int j = 0; j < s.length(); j++) {
			if (s.charAt(j) != s1.charAt(j)) {
				i++;
				if (i > 2)
					return 0;
			}
		}

		return 1;
	}

	/**
	 * Tests whether s is s1 with one char inserted after a shared prefix of at least two chars.
	 * The rest of s is then compared with s1 shifted by one, and more matches than mismatches,
	 * with fewer than three mismatches, gives 1; "helllo" against "hello" gives 1.
	 */
	static int swapAfterPrefix(String s, String s1) {
		int k = 0;
		int i = 0;
		do {
			if (i >= s1.length() || s.charAt(i) != s1.charAt(i))
				break;
			i++;
		} while (true);
		if (i > 1) {
			i++;
			if (i < s.length() && s.charAt(i) == s1.charAt(i - 1)) {
				int j = 0;
				k = 0;
				for (; i < s1.length() + 1; i++)
					if (s.charAt(i) != s1.charAt(i - 1))
						j++;
					else
						k++;

				return k <= j || j >= 3 ? 0 : 1;
			}
		}
		return k;
	}

	static int isSwapAfterMatch(String s, String s1) {
		int k = 0;
		int i = 0;
		do {
			if (i >= s.length() || s.charAt(i) != s1.charAt(i))
				break;
			i++;
		} while (true);
		if (i > 1 && i < s.length() && s.charAt(i) == s1.charAt(i)) {
			int j = 0;
			k = 0;
			for (; i < s.length(); i++)
				if (s.charAt(i) != s1.charAt(i))
					j++;
				else
					k++;

			return k <= j || j >= 3 ? 0 : 1;
		} else {
			return k;
		}
	}

	/**
	 * Same test as swapAfterPrefix, but the tail loop runs to the end of s instead of one past the
	 * end of s1.
	 */
	static boolean isSwapAfterPrefix(String s, String s1) {
		boolean flag = false;
		int i = 0;
		do {
			if (i >= s1.length() || s.charAt(i) != s1.charAt(i))
				break;
			i++;
		} while (true);
		if (i > 1) {
			i++;
			if (i < s.length() && s.charAt(i) == s1.charAt(i - 1)) {
				int j = 0;
				int k = 0;
				for (; i < s.length(); i++)
					if (s.charAt(i) != s1.charAt(i - 1))
						j++;
					else
						k++;

				if (k > j && j < 3)
					flag = true;
			}
		}
		return flag;
	}

	/**
	 * Allows at most one adjacent swap, where the two chars of s equal those of s1 in reverse;
	 * "form" against "from" gives 1.
	 */
	static int isTransposition(String s, String s1) {
		int k = 0;
		int i = 0;
		int j = 0;
		do {
			if (i >= s.length())
				break;
			if (s.charAt(i) == s1.charAt(j)) {
				i++;
				j++;
				continue;
			}
			if (k == 1 || i + 1 == s.length() || s.charAt(i) != s1.charAt(j + 1)
					|| s.charAt(i + 1) != s1.charAt(j))
				return 0;
			k++;
			i += 2;
			j += 2;
		} while (true);
		return 1;
	}

	static int isPrefixOf(String s, String s1) {
		int i = s.length();
		int j = s1.length();
		if (i >= j)
			j--;
		else
			j = i - 1;
		i = 0;
		do {
			if (i >= j)
				break;
			if (s.charAt(i) != s1.charAt(i))
				return 0;
			i++;
		} while (true);
		return 1;
	}

	public final boolean loadWords(Context context, String s) {
		words = new ArrayList();
		try {
			InputStreamReader inputstreamreader = new InputStreamReader(
					context.getResources().getAssets().open(s));
			BufferedReader bufferedreader = new BufferedReader(
					inputstreamreader);
			do {
				String s1 = bufferedreader.readLine();
				if (s1 == null)
					break;
				words.add(s1);
			} while (true);
			bufferedreader.close();
			inputstreamreader.close();
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	// Allows one edit; the allowed remaining length depends on the length of
	// the common prefix before the first mismatch.
	final int matchesOneEdit(String s, String s1) {
		if (s.length() <= s1.length()) {
			String s2 = s1;
			s1 = s;
			s = s2;
		}
		int shortLength = s1.length();
		int longLength = s.length();
		int steps = 0;
		int pastMismatch = 0;
		int prefix = 0;
		int mismatches = 0;
		int longIndex = 0;
		int shortIndex = 0;
		while (shortIndex != s1.length()) {
			if (s1.charAt(shortIndex) != s.charAt(longIndex)) {
				if (mismatches == 1) {
					return prefix >= 6 || longLength - steps <= thresholds[prefix] ? 1 : 0;
				}
				mismatches++;
				// With equal lengths, a mismatch counts as a substitution; otherwise it is an
				// extra char in the longer word, which alone advances.
				if (shortLength == longLength) {
					shortIndex++;
					longIndex++;
					pastMismatch = 1;
				} else {
					longIndex++;
					pastMismatch = 1;
				}
			} else {
				shortIndex++;
				longIndex++;
				if (pastMismatch == 0)
					prefix++;
			}
			steps++;
		}

		// The chars of s left after s1 runs out count as edits too: a prefix of s is one edit away
		// only when a single char is left.
		return mismatches + longLength - longIndex <= 1 ? 1 : 0;
	}

	final int thresholds[];

	public ArrayList words;
}
