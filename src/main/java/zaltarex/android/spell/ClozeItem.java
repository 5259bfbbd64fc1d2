package zaltarex.android.spell;

/**
 * Plain holder for a cloze entry's prefix, suffix, answer and text.
 */
final class ClozeItem {
    String prefix;
    String suffix;
    String answer;
    String text;
}
