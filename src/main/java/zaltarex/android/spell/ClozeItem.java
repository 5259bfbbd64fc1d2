package zaltarex.android.spell;

/**
 * Plain holder for a cloze question: the example sentence (fullSentence), the sentence with its
 * answer blanked (sentence), the blanked answer, and the sentence's Chinese translation.
 */
final class ClozeItem {
    String fullSentence;
    String sentence;
    String answer;
    String chinese;
}
