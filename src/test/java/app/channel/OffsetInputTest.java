/*
 * Tests OffsetInput in three roles. It wraps a StreamInput with positions shifted down by the
 * offset, wraps a ChunkTable with times shifted by the offset, and forwards calls to a
 * TextureRegistry. Mocks confirm that reads, peeks, skips and registry calls pass through
 * unchanged.
 */
package app.channel;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import extractor.ChunkTable;
import extractor.OffsetTextureCallback;
import extractor.StreamInput;
import extractor.TextureCallback;
import extractor.TextureEntry;
import extractor.TextureRegistry;
import manifest.ByteRange;

import org.junit.Test;

public class OffsetInputTest {

    @Test
    public void streamShiftsAndForwards() throws Exception {
        StreamInput in = mock(StreamInput.class);
        byte[] b = new byte[9];
        when(in.getPosition()).thenReturn(1000L);
        when(in.getLength()).thenReturn(5000L);
        when(in.getPeekPosition()).thenReturn(1100L);
        when(in.read(b, 1, 4)).thenReturn(3);
        when(in.peek(b, 2, 5)).thenReturn(4);
        when(in.skip(7)).thenReturn(6);
        when(in.advancePeekPosition(8, true)).thenReturn(true);
        // Offset 200 is subtracted from every position: 1000 becomes 800, length 5000 becomes 4800
        // and peek 1100 becomes 900.
        OffsetInput o = new OffsetInput(in, 200L);
        assertEquals(800, o.getPosition());
        assertEquals(4800, o.getLength());
        assertEquals(900, o.getPeekPosition());
        assertEquals(3, o.read(b, 1, 4));
        o.readFully(b, 0, 9);
        assertEquals(4, o.peek(b, 2, 5));
        assertEquals(6, o.skip(7));
        assertTrue(o.advancePeekPosition(8, true));
        verify(in).readFully(b, 0, 9);
        verify(in).skip(7);
        // An offset equal to the position gives 0, and one past it is rejected, so positions never
        // go negative.
        assertEquals(0, new OffsetInput(in, 1000L).getPosition());
        assertThrows(IllegalArgumentException.class, () -> new OffsetInput(in, 1001L));
    }

    @Test
    public void indexShiftsTimes() {
        OffsetInput o = new OffsetInput(new ChunkTable(new int[] {10, 20, 30},
                new long[] {100, 110, 130}, new long[] {500, 1000, 700},
                new long[] {1000, 1500, 2500}), 500L);
        // Chunk 2's time of 2500 is reported as 2000. Lookups add 500 back, so 1000 and 1999
        // become 1500 and 2499, both in chunk 1, and 100 becomes 600, which falls in chunk 0.
        assertEquals(2000, o.getTimeUs(2));
        assertEquals(1, o.getSegmentNum(1000, 0));
        assertEquals(1, o.getSegmentNum(1999, 0));
        assertEquals(0, o.getSegmentNum(100, 0));
        // Byte ranges and durations come straight from the table without any shift.
        ByteRange r = o.getSegmentRange(1);
        assertEquals(110, r.start);
        assertEquals(20, r.length);
        assertEquals(1000, o.getDurationUs(1, 0));
        assertTrue(o.isExplicit());
        assertEquals(0, o.getFirstSegmentNum());
        assertEquals(3, o.getSegmentCount(0));
    }

    @Test
    public void outputWrapsCallback() {
        TextureRegistry r = mock(TextureRegistry.class);
        TextureEntry e = mock(TextureEntry.class);
        when(r.createEntry(3, 4)).thenReturn(e);
        // With a registry, calls are forwarded, and setCallback wraps the callback in an
        // OffsetTextureCallback before passing it on.
        OffsetInput o = new OffsetInput(r, 0L);
        assertSame(e, o.createEntry(3, 4));
        o.complete();
        verify(r).complete();
        TextureCallback cb = mock(TextureCallback.class);
        o.setCallback(cb);
        verify(r).setCallback(argThat(c -> ((OffsetTextureCallback) c).callback == cb));
    }
}
