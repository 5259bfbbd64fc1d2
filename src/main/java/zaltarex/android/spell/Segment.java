/*
 * Plain holder pairing a string value with an integer offset.
 */
package zaltarex.android.spell;

final class Segment {
    int offset;
    String value;
}
