/*
 * Maps between segment numbers, times and byte ranges; counts and timing that take
 * periodDurationUs and nowUnixTimeUs can vary with the period length and the current wall-clock
 * time.
 */
package segment;

import manifest.ByteRange;

public interface SegmentIndex {

    long getFirstSegmentNum();

    long getFirstAvailableSegmentNum(long periodDurationUs, long nowUnixTimeUs);

    long getSegmentNum(long timeUs, long periodDurationUs);

    long getTimeUs(long segmentNum);

    long getDurationUs(long segmentNum, long periodDurationUs);

    ByteRange getSegmentRange(long segmentNum);

    long getSegmentCount(long periodDurationUs);

    long getAvailableSegmentCount(long periodDurationUs, long nowUnixTimeUs);

    long getNextSegmentAvailableTimeUs(long periodDurationUs, long nowUnixTimeUs);

    boolean isExplicit();
}
