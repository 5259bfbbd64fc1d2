package zaltarex.android.spell;

/**
 * A sample sentence: its text (sentence), its translation and whether it is starred ("*#"). Fields
 * default to false and null.
 */
final class SampleSentence {

	boolean starred;

	String translation;

	SampleSentence() {
	}

	String sentence;
}
