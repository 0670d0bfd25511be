/*
 * Tests RepresentationHolder's advance step, which carries its segment-number offset across an
 * index refresh, and its queries, which shift incoming segment numbers by that offset before
 * asking the index. Helpers build real chunk-table indexes from start times or use Mockito mocks.
 * Every advance case starts from a holder with offset 7 and passes 50 as the first argument of
 * advance.
 */
package app.channel;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import extractor.ChunkTable;
import manifest.ScriptHost;
import playback.IndexGapException;
import segment.SegmentIndex;

import org.junit.Test;

public class RepresentationHolderTest {

    /**
     * Zero sizes and one all-zero array, shared by both middle ChunkTable arguments, leave only
     * the start times to matter.
     */
    private static SegmentIndex table(long... times) {
        long[] d = new long[times.length];
        return new OffsetInput(new ChunkTable(new int[times.length], d, d, times), 0L);
    }

    private static RepresentationHolder holder(long s, long off, SegmentIndex i) {
        return new RepresentationHolder(s, new ScriptHost(i), null, null, off, i);
    }

    private static RepresentationHolder advance(SegmentIndex o, SegmentIndex n) throws Exception {
        return holder(0, 7, o).advance(50, new ScriptHost(n));
    }

    @Test
    public void advanceAligns() throws Exception {
        SegmentIndex n = table(500, 600);
        RepresentationHolder h = advance(null, n);
        assertEquals(7, h.timeOffsetUs);
        assertNull(h.segmentIndex);
        h = advance(mock(SegmentIndex.class), n);
        assertEquals(7, h.timeOffsetUs);
        assertSame(n, h.segmentIndex);
        assertEquals(7, advance(table(), n).timeOffsetUs);
        SegmentIndex old = mock(SegmentIndex.class);
        when(old.isExplicit()).thenReturn(true);
        when(old.getSegmentCount(50)).thenReturn(5L);
        when(old.getFirstSegmentNum()).thenReturn(10L);
        when(old.getTimeUs(14)).thenReturn(400L);
        when(old.getDurationUs(14, 50)).thenReturn(100L);
        // Old segments 10 to 14 end at 400 + 100 = 500, exactly where the new table starts, so the
        // offset grows to one past old segment 14: 7 + 15 = 22.
        assertEquals(22, advance(old, n).timeOffsetUs);
        // A new start of 501 leaves a gap after 500 and must throw.
        assertThrows(IndexGapException.class, () -> advance(old, table(501)));
        SegmentIndex o = table(1000, 1100, 1200);
        // Old start 1000 is the new table's third entry, number 2, so 7 - 2 = 5; below, new start
        // 1100 is the old table's number 1, so 7 + 1 = 8.
        assertEquals(5, advance(o, table(800, 900, 1000, 1100)).timeOffsetUs);
        assertEquals(8, advance(o, table(1100, 1200, 1300)).timeOffsetUs);
    }

    @Test
    public void queriesRemoveOffset() {
        SegmentIndex i = mock(SegmentIndex.class);
        when(i.getTimeUs(2)).thenReturn(250L);
        when(i.getDurationUs(2, 40)).thenReturn(70L);
        when(i.getFirstAvailableSegmentNum(40, 99)).thenReturn(3L);
        when(i.getAvailableSegmentCount(40, 99)).thenReturn(5L);
        RepresentationHolder h = holder(40, 15, i);
        // Segment 17 minus offset 15 is index segment 2, which starts at 250 and ends at 250 + 70
        // = 320.
        assertEquals(250, h.getSegmentStartTimeUs(17));
        assertEquals(320, h.getSegmentEndTimeUs(17));
        // Available segments 3 through 3 + 5 - 1 = 7 become 22 once the offset is added back.
        assertEquals(22, h.getLastSegmentNum(99));
        // The large negative time argument counts as available; otherwise the time must reach the
        // segment's end of 320.
        assertTrue(h.isSegmentAvailable(17, -9223372036854775807L));
        assertFalse(h.isSegmentAvailable(17, 319));
        assertTrue(h.isSegmentAvailable(17, 320));
        assertTrue(holder(40, 15, table(0, 100, 200)).isSegmentAvailable(17, 0));
    }
}
