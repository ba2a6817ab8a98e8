/*
 * calcLongRanges compresses a list of longs into runs of consecutive values, each held in a
 * LongRange. LongRange's toString prints a run as a single number when min equals max, and as
 * min-max otherwise.
 */
package com.tormetra.android.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Groups the numbers into ranges of consecutive values, ascending, duplicates and nulls
     * ignored: 5, 1, 2, 3, 3, 7, 8 gives 1-3, 5-5, 7-8. Null or empty input gives an empty list.
     */
    public static synchronized List<LongRange> calcLongRanges(List<Long> values) {
        List<LongRange> ranges = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return ranges;
        }
        // The TreeSet sorts ascending and drops duplicates, so the loop below only has to check
        // whether each value continues the current run.
        TreeSet<Long> sorted = new TreeSet<>();
        for (Long v : values) {
            if (v != null) {
                sorted.add(v);
            }
        }
        LongRange current = null;
        for (long v : sorted) {
            // For 1, 2, 3, 5, the values 2 and 3 grow the run 1-1 to 1-3. 5 is not 3 + 1, so a new
            // run 5-5 starts. Each run is listed before it grows, so setMax updates the listed
            // object.
            if (current != null && v == current.getMax() + 1) {
                current.setMax(v);
            } else {
                current = new LongRange(v, v);
                ranges.add(current);
            }
        }
        return ranges;
    }

    /**
     * Closed range: both min and max belong to it.
     */
    public static class LongRange {

        private long min;
        private long max;

        public LongRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        public long getMin() {
            return min;
        }

        public void setMin(long min) {
            this.min = min;
        }

        public long getMax() {
            return max;
        }

        public void setMax(long max) {
            this.max = max;
        }

        @Override
        public String toString() {
            return min == max ? String.valueOf(min) : min + "-" + max;
        }
    }

}
