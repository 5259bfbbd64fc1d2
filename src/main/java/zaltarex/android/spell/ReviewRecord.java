/*
 * Holds one word's review state as 25 ints, saved and loaded in one fixed order. From that state
 * it decides whether the word is mastered, when it is next due and what interval follows.
 * responses holds answer codes 'Y', 'N', 'U', or 0 for none. history holds day numbers indexed
 * through streak, which ensureLevel keeps within 0..7 so history[streak - 1] stays in range.
 */
package zaltarex.android.spell;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

final class ReviewRecord implements BinaryRecord {
	int lastResponse;
	int history[] = new int[7];
	int streak;
	int repeatCount;
	int correctCount;
	int timestamp;
	int phase;
	int target;
	int sessionTag;
	int responses[] = new int[8];
	int level;
	int masteredDay;
	
	ReviewRecord()	{
		reset(-1);
	}
	
	/**
	 * Clears the counters and responses but keeps history and target. An l of -1 also keeps level,
	 * so a new record starts at level 0.
	 */
	private void reset(int l)	{
		repeatCount = 0;
		correctCount = 0;
		lastResponse = 0;
		masteredDay = 0;
		streak = 0;
		for (int n = 0; n < 8; n++)	{
			responses[n] = 0;
		}
		if (l != -1)
			level = l;
		timestamp = 0;
		phase = 0;
		sessionTag = 0;
	}
	
	@Override
	public final int recordSize() {
		// 25 ints of 4 bytes each: lastResponse, 7 history entries, 7 single fields, 8 responses,
		// level and masteredDay.
		return 100;
	}

	@Override
	public final int readFrom(RandomAccessFile f) {
		// Returns 1, or -1 on an IOException, in which case the fields read before the failure are
		// already overwritten.
		try {
			lastResponse = f.readInt();
			for (int n = 0; n < 7; n++)	{
				history[n] = f.readInt();
			}
			
			streak = f.readInt();
			repeatCount = f.readInt();
			correctCount = f.readInt();
			timestamp = f.readInt();
			phase = f.readInt();
			target = f.readInt();
			sessionTag = f.readInt();
			for (int n = 0; n < 8; n++)	{
				responses[n] = f.readInt();
			}
			level = f.readInt();
			masteredDay = f.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	@Override
	public final int writeTo(RandomAccessFile f) {
		try {
			f.writeInt(lastResponse);
			for (int n = 0; n < 7; n++)	{
				f.writeInt(history[n]);
			}
			
			f.writeInt(streak);
			f.writeInt(repeatCount);
			f.writeInt(correctCount);
			f.writeInt(timestamp);
			f.writeInt(phase);
			f.writeInt(target);
			f.writeInt(sessionTag);
			for (int n = 0; n < 8; n++)	{
				f.writeInt(responses[n]);
			}
			f.writeInt(level);
			f.writeInt(masteredDay);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	final void ensureLevel(int l)	{
		if (level != l || streak < 0 || streak > 7)	{
			reset(l);
		}
	}
	final boolean isOverdue(int todayIndex)	{
		// Overdue means a timestamp above 41287 that is not today.
		return (timestamp > 41287 && timestamp != todayIndex);
	}
	final boolean isMastered(int todayIndex)	{
		if (responses[0] == 'N' || responses[0] == 0 || responses[0] == 'U')
			return false;
		else if (responses[0] == 'Y' && responses[1] == 0)
    		return true;
		else if (phase == 3 || phase == 1)	{
			return true;
		}
		else if ((phase == 5 || phase == 4) && responses[0] == 'Y')	{
			return true;
		}
		else if (lastResponse != todayIndex && lastResponse != 0)	{
			// Reached when the last response was on another day and is nonzero. Both responses[0]
			// and responses[1] must be 'Y'.
			int numYes = 0;

			for (int n = 0; n < 3; n++)	{
				if (responses[n] == 'Y')
					numYes++;
			}
			
    		return (numYes >= 2 && responses[0] == 'Y' && responses[1] == 'Y');
		}
		else	{
			// Example: Y, Y, 0, 0 has two Y and no N or U, so numNo == 0 makes it mastered.
			int numYes = 0;
			int numNo = 0;
	    	for (int n = 0; n < 4; n++)	{
	    		if (responses[n] == 'Y')
	    			numYes++;
	    		else if (responses[n] == 'N' || responses[n] == 'U')
	    			numNo++;
	    	}
	    	
	    	if (numYes >= 3 && responses[0] == 'Y' && responses[1] == 'Y')
	    		return true;
	    	else
	    		return (numNo == 0);
		}
	}
	
	/**
	 * && binds tighter than ||, so streak >= 7 counts only in phase 2. Any reason to repeat is
	 * then vetoed by phase 1 or 3, or by target, the newest history entry or masteredDay being
	 * today.
	 */
	final boolean shouldRepeat(int todayIndex, int[] intervals)	{
		boolean hasCandidate = (dueDay(intervals, todayIndex) <= todayIndex);
		boolean is2Days = isOverdue(todayIndex);
		boolean repeatedTwiceToday = (is2Days && lastResponse != todayIndex);
		
		return 
			(hasCandidate || repeatedTwiceToday || streak >= 7 && phase == 2
					|| phase == 5 || phase == 4)
			&& (phase != 3 && phase != 1)
			&& (target != todayIndex)
			&& (streak == 0 || history[streak - 1] != todayIndex)
			&& (masteredDay != todayIndex);
	}
	/**
	 * 100000000 means not due: no response yet, streak at 7 or more, or answered today. The
	 * formula reduces to history[streak - 1] - intervals[streak - 1] + intervals[streak]; history
	 * 100 with intervals 1 then 2 gives 101. With streak 1 to 6 it reads intervals up to index 6.
	 */
	final int dueDay(int[] intervals, int todayIndex)	{
		int day;
		if (lastResponse == 0 || 
				streak >= 7)
			return 100000000;
		else if (lastResponse == todayIndex)
			return 100000000;
		if (streak == 0)
			day = todayIndex;
		else
			day = history[streak - 1] - (lastResponse + intervals[streak - 1]) +
				lastResponse + intervals[streak];
		return day;
	}
	/**
	 * U gives 10 to 14. N gives 1 when repeatCount is 1, else 2 to 4. Y alone gives 0 and Y then Y
	 * gives -1. Y then N gives 7 to 11, and Y then any other code gives 14 to 18. Any other first
	 * code leaves -1.
	 */
	final int nextInterval()	{
		int interval = -1;
		
		Random rnd = new Random();
		if (responses[0]=='U')
			interval = rnd.nextInt(5) + 10;
		else if (responses[0]=='N')	{
			if (repeatCount != 1)
				interval = rnd.nextInt(3) + 2;
			else
				interval = 1;
		}
		else if (responses[0]=='Y')	{
			if (responses[1] ==0)
				interval = 0;
			else if (responses[1] =='Y')
				interval = - 1;
			else if (responses[1] =='N')
				interval = rnd.nextInt(5) + 7;
			else
				interval = rnd.nextInt(5) +14;
		}
		
		return interval;
	}
}
