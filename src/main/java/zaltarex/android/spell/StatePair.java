/*
 * Holds two BookInfo references, each with its own boolean flag.
 */
package zaltarex.android.spell;

final class StatePair {
	BookInfo first;
	BookInfo second;
	boolean firstFlag;
	boolean secondFlag;

	StatePair() {
	}
}
