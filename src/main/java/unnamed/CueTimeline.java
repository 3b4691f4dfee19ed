/*
 * Keeps timed cue groups in a list sorted by start time and answers time queries against it: which
 * cues are active at a moment, and the nearest boundary before or after it. addCue inserts in
 * start order, and each query depends on that order to stop scanning at the first group that
 * starts after the queried time. Groups active together are sorted with cueBundler before their
 * cues are flattened into one immutable list.
 */
package unnamed;

import java.util.ArrayList;

public final class CueTimeline implements CueResolver
{
    /**
     * Orders groups by the key from SelectorFunction(6) ascending and breaks ties by the key from
     * SelectorFunction(7) descending; getCuesAt uses it to set the order in which overlapping
     * groups contribute their cues.
     */
    public static final ChainedOrder cueBundler;
    /**
     * Raw list of TimedCues kept sorted by startUs; groups with equal starts stay in arrival
     * order.
     */
    public final ArrayList cues;
    
    static {
        final BaseOrder natural = BaseOrder.NATURAL;
        final SelectorFunction firstKey = new SelectorFunction(6);
        final KeyedOrder firstOrder = new KeyedOrder(firstKey, natural);
        final BaseOrder reversed = BaseOrder.REVERSED;
        final SelectorFunction secondKey = new SelectorFunction(7);
        final KeyedOrder secondOrder = new KeyedOrder(secondKey, reversed);
        cueBundler = new ChainedOrder(firstOrder, secondOrder);
    }
    
    public CueTimeline() {
        this.cues = new ArrayList();
    }
    
    @Override
    public boolean addCue(final TimedCues timedCues, final long n) {
        final long start = timedCues.startUs;
        // Start and duration must both be set, not the unset sentinel Long.MIN_VALUE + 1. The
        // return value tells whether n falls in [start, end).
        Ensure.argument(start != -9223372036854775807L);
        Ensure.argument(timedCues.durationUs != -9223372036854775807L);
        final boolean b = start <= n && n < timedCues.endUs;
        final ArrayList cues = this.cues;
        // Keep the list ordered by start time
        for (int size = cues.size() - 1; size >= 0; --size) {
            // Scanning from the tail, the new group goes right after the last group starting at or
            // before it, so equal starts keep arrival order. Example: starts [0, 5, 10], adding 5
            // stops at index 1 and inserts at 2, giving [0, 5, 5, 10].
            if (start >= ((TimedCues) cues.get(size)).startUs) {
                cues.add(size + 1, timedCues);
                return b;
            }
        }
        // No group starts at or before the new one, or the list is empty, so it goes first.
        cues.add(0, timedCues);
        return b;
    }
    
    @Override
    public void clear() {
        this.cues.clear();
    }
    
    @Override
    public FrozenList getCuesAt(final long n) {
        // An empty list, or a time before the first start, returns the shared empty list without
        // building anything.
        if (!this.cues.isEmpty() && n >= ((TimedCues) this.cues.get(0)).startUs) {
            final ArrayList list = new ArrayList();
            for (int i = 0; i < this.cues.size(); ++i) {
                final TimedCues entry = (TimedCues) this.cues.get(i);
                if (n >= entry.startUs && n < entry.endUs) {
                    list.add(entry);
                }
                // The list is sorted by start, so no later group can be active at n.
                if (n < entry.startUs) {
                    break;
                }
            }
            // Overlapping groups are ordered by cueBundler, then their cues are appended group by
            // group.
            final ArrayFrozenList sorted = FrozenList.sortedCopyOf(CueTimeline.cueBundler, list);
            final FrozenListBuilder builder = FrozenList.builder();
            for (int j = 0; j < sorted.size; ++j) {
                builder.addAll(((TimedCues) sorted.get(j)).cues);
            }
            return builder.build();
        }
        return ArrayFrozenList.EMPTY;
    }
    
    @Override
    public long nextBoundaryAfter(final long n) {
        // The unset sentinel marks 'no candidate yet'. Groups active at n offer their end, and the
        // first group starting after n offers its start and ends the scan; the smallest candidate
        // wins. Example: groups [0,10), [5,8), [12,20) with n = 6 give candidates 10, 8 and 12, so
        // 8. Groups that ended at or before n add nothing.
        long min = -9223372036854775807L;
        for (int i = 0; i < this.cues.size(); ++i) {
            final long b = ((TimedCues) this.cues.get(i)).startUs;
            final long d = ((TimedCues) this.cues.get(i)).endUs;
            if (n < b) {
                if (min == -9223372036854775807L) {
                    min = b;
                }
                else {
                    min = Math.min(min, b);
                }
                break;
            }
            else {
                if (n < d) {
                    if (min == -9223372036854775807L) {
                        min = d;
                    }
                    else {
                        min = Math.min(min, d);
                    }
                }
            }
        }
        // With no boundary after n, including an empty list, the result is Long.MIN_VALUE rather
        // than the unset sentinel.
        if (min == -9223372036854775807L) {
            return Long.MIN_VALUE;
        }
        return min;
    }
    
    @Override
    public long previousBoundary(final long n) {
        if (!this.cues.isEmpty() && n >= ((TimedCues) this.cues.get(0)).startUs) {
            // Starts from the first start and keeps the latest of: ends at or before n, and starts
            // of groups active at n. Example: groups [0,10), [5,8), [12,20) with n = 9 give 0,
            // then 8 from the second group, then stop at 12, so 8. An empty list or n before the
            // first start yields the unset sentinel.
            long boundary = ((TimedCues) this.cues.get(0)).startUs;
            for (int i = 0; i < this.cues.size(); ++i) {
                final long b = ((TimedCues) this.cues.get(i)).startUs;
                final long d = ((TimedCues) this.cues.get(i)).endUs;
                if (d <= n) {
                    boundary = Math.max(boundary, d);
                }
                else {
                    if (b > n) {
                        break;
                    }
                    boundary = Math.max(boundary, b);
                }
            }
            return boundary;
        }
        return -9223372036854775807L;
    }
    
    @Override
    public void removeCuesBefore(final long n) {
        int i = 0;
        // Removes groups whose start and end both lie before n, and stops at the first group
        // starting after n; a group ending exactly at n is kept. Decrementing i after a removal
        // makes the following ++i revisit the same index, which now holds the next group.
        while (i < this.cues.size()) {
            final long b = ((TimedCues) this.cues.get(i)).startUs;
            if (n > b && n > ((TimedCues) this.cues.get(i)).endUs) {
                this.cues.remove(i);
                --i;
            }
            else {
                if (n < b) {
                    break;
                }
            }
            ++i;
        }
    }
}
