package zaltarex.android.spell;

final class WordInfo {
	String word;
	String pinyin;
	int startIndex;
	int endIndex;
	int firstOffset;
	int secondOffset;
	int score;

	/**
	 * -1 marks each index, offset and score as not yet set.
	 */
	WordInfo() {
		startIndex = -1;
		endIndex = -1;
		firstOffset = -1;
		secondOffset = -1;
		score = -1;
	}
}
