package zaltarex.android.spell;

/**
 * Counts of one record file (mall or sall), filled by ReviewScheduler2.stats.
 */
final class BookInfo {
	int zeroCount;      // phase 0: not learned
	int twoCount;       // phase 2: learning
	int threeFiveCount; // phase 3 or 5: learned
	int oneFourCount;   // phase 1 or 4: known already
	int matchCount;     // judged today: today's new
	int chainCount;     // missed in today's review, not new today
	int windowCount;    // due for review today
	int singleCount;
	int hitCount;       // judged today and done for today
	int spareCount;
	int rangeSpan;      // days from the first to the last day of study
	int total;          // records read
}
