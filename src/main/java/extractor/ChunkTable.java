/*
 * Parallel arrays describing chunks, where index i of each array belongs to chunk i.
 */
package extractor;

public final class ChunkTable {

    public final int count;

    public final int[] sizes;

    public final long[] offsets;

    public final long[] durationsUs;

    public final long[] timesUs;

    public ChunkTable(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        // count is sizes.length; the other arrays' lengths are not checked against it.
        this.count = sizes.length;
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
    }
}
