/*
 * Seek map that converts between playback time and position by linear interpolation over two
 * parallel tables, times in milliseconds and positions. getSeekPoints clamps the time to the
 * duration and maps time to position, getTimeUs maps a position back to time, and both go through
 * interpolate. A seek returns the same point as both members of the pair.
 */
package unnamed;

import android.util.Pair;

public final class InterpolatedSeekMap implements SeekIndex
{
    /**
     * Parallel arrays indexed alike: positions[i] is the position paired with timesMs[i].
     */
    public final long[] positions;
    public final long[] timesMs;
    public final long durationUs;
    
    public InterpolatedSeekMap(final long durationUs, final long[] positions, final long[] timesMs) {
        this.positions = positions;
        this.timesMs = timesMs;
        long resolvedDuration = durationUs;
        if (durationUs == -9223372036854775807L) {
            // An unset duration falls back to the last time, converted from ms to us.
            resolvedDuration = MediaUtil.msToUs(timesMs[timesMs.length - 1]);
        }
        this.durationUs = resolvedDuration;
    }
    
    // Linear interpolation between the two surrounding entries of the lookup array
    public static Pair interpolate(final long n, final long[] array, final long[] array2) {
        final int f = MediaUtil.floorIndex(array, n, true);
        final long n2 = array[f];
        final long n3 = array2[f];
        // At the last entry there is nothing to interpolate toward, so the pair is that entry's
        // own key and value rather than n.
        if (f + 1 == array.length) {
            return Pair.create((Object)n2, (Object)n3);
        }
        final long n4 = array[f + 1];
        double n5 = 0.0;
        // Equal neighbouring keys would divide by zero, so the fraction stays 0 and the lower
        // value is used. Example: keys [0, 1000, 2000], values [0, 50000, 90000] and n = 1500 give
        // fraction 0.5 and 50000 + 20000 = 70000.
        if (n4 != n2) {
            n5 = ((double) n - n2) / (n4 - n2);
        }
        return Pair.create((Object)n, (Object)((long)(n5 * (array2[f + 1] - n3)) + n3));
    }
    
    @Override
    public long getDurationUs() {
        return this.durationUs;
    }
    
    @Override
    public long getStartPositionUs() {
        return 0L;
    }
    
    @Override
    public long getStartTimeUs() {
        return -1L;
    }
    
    @Override
    public int getAverageBitrate() {
        return -2147483647;
    }
    
    @Override
    public SeekPair getSeekPoints(final long n) {
        // The time is clamped to [0, durationUs] and turned into ms before lookup; the key that
        // comes back is converted to us again.
        final Pair interpolate = interpolate(MediaUtil.usToMs(MediaUtil.clamp(n, 0L, this.durationUs)), this.timesMs, this.positions);
        final long n2 = MediaUtil.msToUs((Long) interpolate.first);
        final long l = (Long) interpolate.second;
        final SeekPosition point = new SeekPosition(n2, l);
        return new SeekPair(point, point);
    }
    
    @Override
    public long getTimeUs(final long n) {
        return MediaUtil.msToUs((Long) interpolate(n, this.positions, this.timesMs).second);
    }
    
    @Override
    public boolean isSeekable() {
        return true;
    }
}
