/*
 * Immutable start and length within the resource named by reference; SegmentIndex.getSegmentRange
 * returns one.
 */
package manifest;

public final class ByteRange {

    public final String reference;

    public final long start;

    public final long length;

    public ByteRange(String reference, long start, long length) {
        this.reference = reference;
        this.start = start;
        this.length = length;
    }
}
