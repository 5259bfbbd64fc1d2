/*
 * Schedules spaced revision over a history file of fixed-size ReviewRecord entries, one per item,
 * where each entry's slot is its level. The static helpers create, extend, select, score and stats
 * work on that file directly. An instance loads a window of entries with load or read, and shows
 * the head through currentLevel. record then applies a judgement to the head, writes the entry
 * back, and either drops the head or puts it further back. setPath must run before load, record or
 * read, and setIntervals fills the static intervals that every instance and the static helpers
 * share.
 */
package zaltarex.android.spell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;

final class ReviewScheduler2 {
    /**
     * Queue of entries in the current session. The head is the item on screen, and record either
     * removes it or moves it back.
     */
    LinkedList<ReviewRecord> window = new LinkedList<>();
    /**
     * The tuning parameters for revision schedule
     */
    static int[] intervals = new int[7];
    /**
     * Shared by load and record; setPath gives it the history file path.
     */
    DictFile file = new DictFile();
    /**
     * Current day used for judging and scheduling entries
     */
    int current;
    /**
     * Path of the history file
     */
    String historyPath;

    /**
     * Deletes any file at filepath, then writes items fresh records whose levels are 0 to items-1,
     * matching their slots. Returns 1, or -1 when the file can't be opened; items 0 leaves an
     * empty file.
     */
    static int create(String filepath, int items) {
        int sync;

        AppUtils.deleteFile(filepath);

        DictFile file = new DictFile();
        file.setPath(filepath);

        if (file.open("rw") != -1) {
            for (int i = 0; i < items; i++) {
                ReviewRecord entry = new ReviewRecord();

                entry.level = i;
                file.writeInto(entry);
            }
            file.close();
            sync = 1;
        } else {
            sync = -1;
        }
        return sync;
    }

    /**
     * Returns the levels, as IntRecord, of entries picked by course, or null when the file can't
     * be opened. The phase == course test comes first, so an entry whose phase equals course is
     * always taken. Course 3 also takes phase 5 and course 1 also takes phase 4. Course 6 takes
     * entries whose lastResponse equals response, and course 8 passes response as the day given to
     * shouldRepeat.
     */
    static ArrayList select(String filepath, int course, int response) {
        ArrayList results = new ArrayList();
        DictFile file = new DictFile();
        file.setPath(filepath);
        int elem = 0;

        if (file.open("r") == -1) {
            results = null;
        } else {
            ReviewRecord item = new ReviewRecord();
            for (; file.readInto(item) == 1; item = new ReviewRecord()) {
                // ensureLevel receives the entry's 0-based slot in the file, which create and
                // extend store as level.
                item.ensureLevel(elem++);
                if (item.phase == course) {
                    results.add(new IntRecord(item.level));
                } else if (course == 3 && item.phase == 5) {
                    results.add(new IntRecord(item.level));
                } else if (course == 1 && item.phase == 4) {
                    results.add(new IntRecord(item.level));
                } else if (course == 6) {
                    if (item.lastResponse == response) {
                        results.add(new IntRecord(item.level));
                    }
                } else if (course == 8 && item.shouldRepeat(response, intervals)) {
                    results.add(new IntRecord(item.level));
                }
            }
            file.close();
        }
        return results;
    }

    /**
     * Copies exactly 7 values into the static intervals that every instance shares. newIntervals must
     * have at least 7 elements.
     */
    static void setIntervals(int[] newIntervals) {
        for (int i = 0; i < 7; i++) {
            intervals[i] = newIntervals[i];
        }
    }

    /**
     * Appends items fresh records after the existing ones. It returns -1 when
     * AppUtils.isDirectory(filepath, true) is false or the file can't be opened, and 1 otherwise.
     */
    static int extend(String filepath, int items) {
        int sync;

        if (!AppUtils.isDirectory(filepath, true)) {
            sync = -1;
        } else {
            DictFile file = new DictFile();
            file.setPath(filepath);

            if (file.open("rw") != -1) {
                // Seeking to the current length makes the writes below append instead of
                // overwriting.
                file.seekTo((int) new File(file.path).length());
                BinaryRecord sampleItem = new ReviewRecord();
                // Integer division of the file length by the record size gives the record count,
                // so a file of 10 records receives levels 10 to 10+items-1. A trailing partial
                // record is not counted.
                int currentItems = (int) new File(file.path).length() / sampleItem.recordSize();

                for (int i = 0; i < items; i++) {
                    ReviewRecord item = new ReviewRecord();

                    item.level = currentItems + i;
                    file.writeInto(item);
                }
                file.close();
                sync = 1;
            } else {
                sync = -1;
            }
        }
        return sync;
    }

    private void dropFirst() {
        window.removeFirst();
    }

    /**
     * Moves the head so that interval other items come before it. For example, with [A,B,C,D] and
     * interval 1 the iterator stops after B, giving [A,B,A,C,D], and removeFirst leaves [B,A,C,D].
     * Interval 0 leaves the head in place. Interval -1, or any interval of at least size-1, sends
     * it to the back. A one-item window is left as it is.
     */
    private void rotate(int interval) {
        int i = 0;

        if (window.size() != 1) {
            ReviewRecord item = window.getFirst();

            if (interval != -1) {
                ListIterator<ReviewRecord> iterator = window.listIterator();
                while (iterator.hasNext()) {
                    iterator.next();
                    i++;
                    // i counts the items passed. The cursor stops after the item at index
                    // interval, where add inserts the copy of the head.
                    if (i == interval + 1) {
                        break;
                    }
                }
                iterator.add(item);
            } else {
                window.addLast(item);
            }
            window.removeFirst();
        }
    }

    /**
     * dayGreats counts phase-2 entries first answered on currentDay whose three newest answers are
     * all Y. yesterdayGreats counts phase-3 entries whose latest streak day is currentDay. It also
     * counts phase-2 entries first answered on another day whose latest streak day is currentDay,
     * provided they have streak 7 or four newest answers of Y. Returns 0 when the file can't be
     * opened.
     */
    static int score(String f, int currentDay) {
        int score;
        DictFile file = new DictFile();
        file.setPath(f);

        if (file.open("r") == -1) {
            score = 0;
        } else {
            ReviewRecord elem = new ReviewRecord();
            int dayGreats = 0;
            int yesterdayGreats = 0;
            int i = 0;

            while (file.readInto(elem) == 1) {
                elem.ensureLevel(i++);
                if (elem.phase != 2) {
                    if (elem.phase == 3
                            && elem.streak > 0
                            && elem.history[elem.streak - 1] == currentDay) {
                        yesterdayGreats++;
                    }
                    continue;
                }
                // record sets lastResponse only while it is 0, so it holds the day of the entry's
                // first answer.
                if (elem.lastResponse == currentDay) {
                    if ((char) elem.responses[0] == 'Y'
                            && (char) elem.responses[1] == 'Y'
                            && (char) elem.responses[2] == 'Y') {
                        dayGreats++;
                    }
                } else if (elem.streak > 0 && elem.history[elem.streak - 1] == currentDay) {
                    if (elem.streak == 7) {
                        yesterdayGreats++;
                    } else {
                        boolean charged = true;

                        // responses[0] is the newest answer, because record shifts the older ones
                        // up, so this checks the four latest.
                        for (int j = 0; j < 4; j++) {
                            if ((char) elem.responses[j] != 'Y') {
                                charged = false;
                                break;
                            }
                        }
                        if (charged) {
                            yesterdayGreats++;
                        }
                    }
                }
            }
            file.close();
            // Fractional day points are truncated: for example, 5 dayGreats and 2 yesterdayGreats
            // give (int)(3.0 + 2) = 5, while 1 dayGreat alone gives 0.
            score = (int) (0.6 * dayGreats + yesterdayGreats);
        }
        return score;
    }

    /**
     * Read out the whole history file and collect counts about it.
     */
    static BookInfo stats(String filepath, int currentDay) {
        BookInfo results;
        DictFile file = new DictFile();
        file.setPath(filepath);

        if (file.open("r") == -1) {
            results = null;
        } else {
            results = new BookInfo();
            results.zeroCount = 0;
            results.twoCount = 0;
            results.threeFiveCount = 0;
            results.oneFourCount = 0;
            results.matchCount = 0;
            results.chainCount = 0;
            results.windowCount = 0;
            results.singleCount = 0;
            results.hitCount = 0;
            results.spareCount = 0;

            ReviewRecord elem = new ReviewRecord();
            int maxRevData = -1;
            // The sentinels keep rangeSpan at 0 until some entry has a nonzero lastResponse.
            int minRevData = 1000000000;
            int i = 0;

            while (file.readInto(elem) == 1) {
                elem.ensureLevel(i++);

                // Phases 1 and 4 share one counter, and so do phases 3 and 5. Any other phase
                // value counts in no phase bucket, but still takes part in the checks after the
                // switch.
                switch (elem.phase) {
                    case 0:
                        ++results.zeroCount;
                        break;
                    case 1:
                    case 4:
                        ++results.oneFourCount;
                        if (elem.lastResponse == currentDay) {
                            ++results.hitCount;
                        }
                        break;
                    case 2:
                        ++results.twoCount;
                        // A phase-2 entry counts as a hit only if it was first answered today and
                        // its target is today, which record sets on judgement 5.
                        if (elem.target == currentDay
                                && (elem.lastResponse == currentDay)) {
                            ++results.hitCount;
                        }
                        break;
                    case 3:
                        // fall through
                    case 5:
                        if (elem.lastResponse == currentDay) {
                            ++results.hitCount;
                        }
                        ++results.threeFiveCount;
                        break;
                    default:
                        break;
                }
                // A lastResponse of 0 marks a never-answered entry, so it is kept out of the
                // first-answer day range.
                if (elem.lastResponse != 0 && elem.lastResponse < minRevData) {
                    minRevData = elem.lastResponse;
                }
                if (elem.lastResponse != 0 && elem.lastResponse > maxRevData) {
                    maxRevData = elem.lastResponse;
                }
                if (elem.lastResponse == currentDay) {
                    ++results.matchCount;
                }
                if (elem.shouldRepeat(currentDay, intervals)) {
                    ++results.windowCount;
                }
                // Same test as load mode 9: first answered on an earlier day, with a streak,
                // missed today (timestamp is set by judgement 2 or 3), target not today, and not
                // phase 1 or 3.
                if (elem.lastResponse != 0 && elem.streak > 0
                        && elem.lastResponse != currentDay
                        && elem.target != currentDay
                        && elem.phase != 1
                        && elem.phase != 3
                        && elem.timestamp == currentDay) {
                    ++results.chainCount;
                }
                // Counts overdue entries whose target is today but that were not first answered
                // today.
                if (elem.isOverdue(currentDay)) {
                    boolean misc = (elem.target != currentDay);

                    if (elem.lastResponse != currentDay && !misc) {
                        ++results.singleCount;
                    }
                }
                if (maxRevData != -1) {
                    // This is an inclusive day count: first answers on days 100 and 104 give 5. It
                    // is recomputed after every entry, so the last pass reflects the whole file.
                    results.rangeSpan = maxRevData - minRevData + 1;
                } else {
                    results.rangeSpan = 0;
                }
            }
            file.close();
            // i counts every record read, so total is the record count of the file.
            results.total = i;
        }
        return results;
    }

    /**
     * Get current displaying item
     */
    int currentLevel() {
        // LinkedList.getFirst throws NoSuchElementException on an empty window, so load or read
        // must have filled it.
        return window.getFirst().level;
    }

    /**
     * Record a judgement on the item at the head of the window, save it
     * into the history file and move the window on.
     *
     * @param judgement: revision situation of current displaying word.
     * @return current window size.
     */
    public final int record(int judgement) {
        // current must be set before record is called, because it is the day written into the
        // entry.
        int today = current;
        boolean isFirstRound = false;
        boolean isComplete = false;
        ReviewRecord entry = window.getFirst();

        // It is incremented before the first-round check, which then resets repeatCount to 1.
        entry.repeatCount++;
        // A lastResponse of 0 marks a never-answered entry. It enters phase 2 with history, all
        // eight responses and the counters cleared, and today becomes its first-answer day.
        if (entry.lastResponse == 0) {
            entry.lastResponse = today;
            entry.phase = 2;
            entry.target = 0;
            entry.history[0] = 0;
            for (int n = 1; n < 7; n++) {
                entry.history[n] = 0;
            }
            for (int n = 0; n < 8; n++) {
                entry.responses[n] = 0;
            }
            entry.sessionTag = 0;
            entry.repeatCount = 1;
            entry.correctCount = 0;
            entry.timestamp = 0;
            isFirstRound = true;
        } else if (entry.phase == 0) {
            entry.phase = 2;
        }

        // Shifts the eight-slot answer log up by one so responses[0] can take this answer. The
        // oldest answer, in responses[7], is dropped.
        for (int n = 7; n > 0; n--) {
            entry.responses[n] = entry.responses[n - 1];
        }

        // Judgements 1 and 5 record Y, and a phase-5 or phase-4 entry whose three newest answers
        // are Y moves to phase 3 or 1. Judgements 2 and 3 record N and stamp today. Judgement 4
        // records Y and jumps straight to phase 1 or 3. Any other value only shifts the log.
        switch (judgement) {
            case 1:
                entry.responses[0] = 'Y';
                entry.correctCount++;
                if (entry.phase == 5
                        && entry.responses[1] == 'Y' && entry.responses[2] == 'Y') {
                    entry.phase = 3;
                } else if (entry.phase == 4
                        && entry.responses[1] == 'Y'
                        && entry.responses[2] == 'Y') {
                    entry.phase = 1;
                }
                // timestamp keeps today only if the entry was missed earlier today; otherwise it
                // is cleared. stats chainCount and load mode 9 look for timestamp == current.
                if (entry.timestamp != today) {
                    entry.timestamp = 0;
                }
                break;
            case 2:
            case 3:
                entry.responses[0] = 'N';
                entry.timestamp = today;
                break;
            case 4:
                entry.responses[0] = 'Y';
                entry.correctCount++;
                if (entry.phase != 5) {
                    if (entry.phase == 4) {
                        entry.phase = 1;
                    } else if (isFirstRound) {
                        entry.phase = 1;
                    } else {
                        entry.phase = 3;
                    }
                } else {
                    entry.phase = 3;
                }
                entry.timestamp = 0;
                break;
            case 5:
                entry.responses[0] = 'Y';
                entry.correctCount++;
                // Only judgement 5 sets target to today. Load modes 1, 5, 7, 8 and 9 then skip the
                // entry for the rest of the day.
                entry.target = today;
                if (entry.phase == 5
                        && entry.responses[1] == 'Y' && entry.responses[2] == 'Y') {
                    entry.phase = 3;
                } else if (entry.phase == 4
                        && entry.responses[1] == 'Y'
                        && entry.responses[2] == 'Y') {
                    entry.phase = 1;
                }
                if (entry.timestamp != today) {
                    entry.timestamp = 0;
                }
                break;
            default:
                break;
        }

        // A mastered entry records today in masteredDay. Today is added to the streak history only
        // when dueDay says the entry is due, or when intervals is null.
        if (entry.isMastered(today)) {
            boolean due = true;

            entry.masteredDay = today;
            // Judge consecutive great days in the following code
            if (intervals != null) {
                int dueDay = entry.dueDay(intervals, today);
                due = (dueDay <= today);
            }

            if (due) {
                // When the streak reaches seven days, the cycle closes: sessionTag goes up and the
                // streak restarts at 1 with today in history[0]. For example, streak 6 writes
                // history[6], becomes 7, then resets to 1.
                entry.history[entry.streak] = today;
                entry.streak++;
                if (entry.streak >= 7) {
                    entry.sessionTag++;
                    entry.streak = 1;
                    entry.history[0] = today;
                    isComplete = true;
                }
            }
        }

        // A cycle closed by judgement 1 or 5 puts the entry in phase 3, whatever phase the switch
        // above chose.
        if (isComplete) {
            if (judgement == 1 || judgement == 5) {
                entry.phase = 3;
            }
        }

        // Persist the updated entry into the history file
        {
            // The entry is written to its level's slot before the window changes, so the file
            // already holds this answer if the session stops here.
            file.setPath(historyPath);
            file.open("rw");
            file.writeRecord(entry.level, entry);
            file.close();
        }

        // Missed entries (judgements 2 and 3) and unmastered judgement-1 entries go back into the
        // window at nextInterval. Judgements 4 and 5 and mastered judgement-1 entries leave it.
        switch (judgement) {
            case 1:
                if (!entry.isMastered(current)) {
                    rotate(entry.nextInterval());
                    break;
                }
                // fall through
            case 5:
                dropFirst();
                break;
            case 2:
                // fall through
            case 3:
                rotate(entry.nextInterval());
                break;
            case 4:
                dropFirst();
                break;
            default:
                break;
        }

        return window.size();
    }

    /**
     * Load the revision window from the history file.
     * <p/>
     * Entries are picked by the selection mode; some modes shuffle
     * the picked entries and keep at most {@code maxItems} of them.
     *
     * @param mode        selection method
     * @param maxItems    limit on number of selected items, 21 if not positive
     * @param trackRevPos in mode 0, read the whole file and shuffle the
     *                    picked entries instead of stopping at the limit
     * @return loaded window size, or -1 if the history file can't be opened
     */
    public final int load(int mode, int maxItems,
                          boolean trackRevPos) {
        ReviewRecord entry;
        ReviewRecord candidate;
        boolean done = false;
        int dayiter = 0;
        ArrayList set = new ArrayList();
        int count;

        // This uses the instance file, so setPath must have run. The window is cleared only after
        // a successful open, so a failed load keeps the old window.
        if (file.open("r") == -1) {
            count = -1;
        } else {
            if (maxItems <= 0) {
                maxItems = 21;
            }
            window.clear();
            entry = new ReviewRecord();
            int _i = 0;

            // readInto is called before done is tested, so one record past the limit is read into
            // a fresh entry and discarded.
            while (file.readInto(entry) == 1 && done == false) {
                entry.ensureLevel(_i++);

                switch (mode) {
                    case 0:
                        // Mode 0 gathers never-answered entries. Without trackRevPos it stops at
                        // maxItems in file order; with it, it reads the whole file and the shuffle
                        // below picks maxItems.
                        if (entry.lastResponse == 0) {
                            set.add(entry);
                            ++dayiter;
                            if (dayiter == maxItems && !trackRevPos) {
                                done = true;
                            }
                        }
                        break;
                    // Modes 1 and 6 share the due tests below and both exclude phases 1 and 3.
                    // Mode 1 also requires that target, the latest streak day and masteredDay are not
                    // today. Mode 6 also accepts entries whose latest streak day is today.
                    case 1:
                        // fall through
                    case 6:
                        // due is true when dueDay has arrived, or when the entry is overdue and
                        // was not first answered today.
                        boolean due = (entry.dueDay(intervals, current) <= current
                                || (entry.isOverdue(current) && entry.lastResponse != current));
                        boolean cycleDone = entry.streak >= 7
                                && entry.phase == 2;
                        boolean unconfirmed = entry.phase == 5
                                || entry.phase == 4;
                        boolean notMastered = entry.phase != 3
                                && entry.phase != 1;
                        boolean notKnownToday = entry.target != current;
                        boolean notStreakedToday = entry.streak == 0
                                || entry.history[entry.streak - 1] != current;
                        boolean notMasteredToday = entry.masteredDay != current;

                        if (mode == 1) {
                            if (due || cycleDone || unconfirmed) {
                                if (notMastered) {
                                    if (notKnownToday) {
                                        if (notStreakedToday) {
                                            if (notMasteredToday) {
                                                set.add(entry);

                                            }
                                        }
                                    }
                                }

                            }
                        } else {
                            int lastStreakDay;

                            // With no streak, lastStreakDay is -1, so only the other tests can
                            // admit the entry.
                            if (entry.streak > 0) {
                                lastStreakDay = entry.history[entry.streak - 1];
                            } else {
                                lastStreakDay = -1;
                            }

                            if ((lastStreakDay == current
                                    || due || cycleDone || unconfirmed)
                                    && notMastered) {
                                set.add(entry);
                            }
                        }
                        break;
                    // Mode 3 takes phase 2, 4 and 5 entries and mode 4 takes every entry. Both are
                    // cut to a shuffled maxItems below.
                    case 3:
                        if (entry.phase == 2 || entry.phase == 5 || entry.phase == 4) {
                            set.add(entry);
                        }
                        break;
                    case 4:
                        set.add(entry);
                        break;
                    case 5:
                        // Mode 5 takes entries first answered today that are not in phase 1 or 3
                        // and whose target is not today. Mode 7 adds the condition that no streak
                        // has started yet.
                        boolean newToday = entry.lastResponse == current;
                        boolean insist = entry.phase != 3
                                && entry.phase != 1;
                        boolean today = entry.target != current;

                        if (newToday && insist && today) {
                            set.add(entry);
                        }
                        break;
                    case 7:
                        boolean startedToday = entry.lastResponse == current;
                        boolean check = entry.phase != 3
                                && entry.phase != 1;
                        boolean felt = entry.target != current;
                        boolean unscheduled = entry.streak == 0;

                        if (startedToday && check && felt && unscheduled) {
                            set.add(entry);
                        }
                        break;
                    case 9:
                        // Mode 9 uses the same test as chainCount in stats.
                        boolean showedUp = entry.lastResponse != 0;
                        boolean attachedWithHistory = entry.streak > 0;
                        boolean differentPath = entry.lastResponse != current;
                        boolean misc = entry.target != current;
                        boolean forbidden = entry.phase == 1
                                || entry.phase == 3;
                        boolean focused = entry.timestamp == current;

                        if (showedUp && attachedWithHistory && differentPath
                                && misc && !forbidden && focused) {
                            set.add(entry);
                        }
                        break;
                    case 10:
                        // Mode 10 uses the shouldRepeat test that stats counts in windowCount.
                        boolean justScheduled = entry.shouldRepeat(current, intervals);

                        if (justScheduled) {
                            set.add(entry);
                        }
                        break;
                    // Mode 8 is mode 1 without the dueDay test or the streak-day and masteredDay
                    // checks, and it needs a streak of exactly 7 rather than at least 7.
                    case 8:
                        boolean missedEarlier = entry.isOverdue(current)
                                && entry.lastResponse != current;
                        boolean required = entry.streak == 7
                                && entry.phase == 2;
                        boolean needed = entry.phase == 5
                                || entry.phase == 4;
                        boolean formerDays = entry.phase != 3
                                && entry.phase != 1;
                        boolean whetherTested = entry.target != current;

                        if ((missedEarlier || required || needed)
                                && formerDays && whetherTested) {
                            set.add(entry);
                        }
                        break;
                    default:
                        break;
                }
                // A new record is made for each slot, because the one just read may now be held in
                // set.
                entry = new ReviewRecord();
            }
            file.close();
            ListIterator iter = set.listIterator();

            // Mode 0 with trackRevPos, mode 5, and modes 3 and 4 keep a random maxItems. Modes 1
            // and 9 keep every pick in shuffled order. All other modes, including mode 0 without
            // trackRevPos, keep the picks in file order.
            if (mode == 0 && trackRevPos || mode == 5) {
                int i = 0;

                // iter was made before the shuffle. Collections.shuffle swaps an ArrayList's
                // elements with set, which is not a structural change, so iter walks the shuffled
                // order.
                Collections.shuffle(set);

                while (iter.hasNext()) {
                    candidate = (ReviewRecord) iter.next();
                    window.add(candidate);
                    if (++i >= maxItems) {
                        break;
                    }
                }
            } else if (mode == 1 || mode == 9) {
                Collections.shuffle(set);
                while (iter.hasNext()) {
                    candidate = (ReviewRecord) iter.next();
                    window.add(candidate);
                }
            } else if (mode == 4 || mode == 3) {
                int i = 0;
                Collections.shuffle(set);
                while (iter.hasNext()) {
                    candidate = (ReviewRecord) iter.next();
                    window.add(candidate);
                    if (++i >= maxItems) {
                        break;
                    }
                }
            } else {
                while (iter.hasNext()) {
                    candidate = (ReviewRecord) iter.next();
                    window.add(candidate);
                }
            }
            set.clear();
            count = window.size();
        }
        return count;
    }

    /**
     * Sets both the path record writes back to and the file load reads.
     */
    final void setPath(String pathname) {
        historyPath = pathname;
        file.setPath(pathname);
    }

    /**
     * Write the levels of the window's items into a review list file.
     */
    final int save(String reviewListPath) {
        int count;

        // An empty window returns 0 and leaves any existing list file untouched.
        if (window.size() == 0) {
            count = 0;
        } else {
            // The file is deleted first because RandomAccessFile in "rw" mode doesn't truncate, so
            // a shorter list would otherwise keep stale levels at its tail.
            AppUtils.deleteFile(reviewListPath);
            try (RandomAccessFile os = new RandomAccessFile(reviewListPath, "rw")) {

                ListIterator iterator = window.listIterator();
                while (iterator.hasNext()) {
                    ReviewRecord elem = (ReviewRecord) iterator.next();

                    // Each level is written as a 4-byte big-endian int in window order, which read
                    // consumes with readInt.
                    os.writeInt(elem.level);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            count = window.size();
        }
        return count;
    }

    /**
     * Load a revision window from a review list file.
     */
    final int read(String reviewListFile) {
        int count;
        DictFile file = null;

        // The window is cleared first, so a failed open of the history file leaves it empty.
        window.clear();

        file = new DictFile();
        file.setPath(historyPath);

        if (file.open("r") == -1) {
            count = -1;
        } else {
            try (RandomAccessFile is = new RandomAccessFile(reviewListFile, "r")) {
                // Reads levels until the end. A trailing fragment of 1 to 3 bytes makes readInt
                // throw EOFException, which the IOException branch turns into -1.
                while (is.getFilePointer() < is.length()) {
                    int level = is.readInt();
                    ReviewRecord item = new ReviewRecord();
                    count = file.readRecord(level, item);
                    // A level that readRecord rejects with -1 ends reading. Entries loaded so far
                    // stay in the window and are counted.
                    if (count == -1) {
                        break;
                    }
                    window.add(item);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            } finally {
                // Closes the history file on every path, including the -1 returns, which keep any
                // entries already added to the window.
                file.close();
            }
            count = window.size();
        }

        return count;
    }
}
