/*
 * Forwards each call to one wrapped object, cast to whichever interface that call needs:
 * StreamInput, TextureRegistry, or a ChunkTable read as a segment index. Positions, lengths and
 * chunk start times are shifted down by offset, and seek times are shifted back up before a
 * lookup. As a segment index it is explicit and numbers segments from 0, and most of those methods
 * ignore their time arguments. An instance works only through the methods that match the real type
 * of its input; any other method throws ClassCastException.
 */
package app.channel;

import common.ArraySearch;

import extractor.ChunkTable;
import extractor.OffsetTextureCallback;
import extractor.StreamInput;
import extractor.TextureCallback;
import extractor.TextureEntry;
import extractor.TextureRegistry;

import guard.Conditions;

import manifest.ByteRange;

import segment.SegmentIndex;

import upstream.AssetReadException;
import upstream.ContentReadException;
import upstream.DatagramReadException;
import upstream.FileReadException;
import upstream.HttpReadException;
import upstream.ResourceReadException;

public final class OffsetInput implements StreamInput, TextureRegistry, SegmentIndex {

    /**
     * Untyped on purpose, since each method casts it as needed. readEocdComment also reads it
     * directly as a byte[].
     */
    public final Object input;

    /**
     * Subtracted from positions, lengths and chunk times, and added to seek times.
     */
    public final long offset;

    public OffsetInput(StreamInput input, long offset) {
        this.input = input;
        // The wrapped input must already be at or past offset, so getPosition starts at 0 or
        // above. Example: input at 100 with offset 100 gives position 0.
        Conditions.checkArgument(input.getPosition() >= offset);
        this.offset = offset;
    }

    /**
     * Unlike the StreamInput constructor, this one checks nothing.
     */
    public OffsetInput(Object input, long offset) {
        this.input = input;
        this.offset = offset;
    }

    /**
     * Same as the constructor above, with the arguments in the other order.
     */
    public OffsetInput(long offset, Object input) {
        this.offset = offset;
        this.input = input;
    }

    @Override
    public boolean peekFully(byte[] buffer, int position, int length, boolean allowEndOfInput) {
        return ((StreamInput) input).peekFully(buffer, position, length, allowEndOfInput);
    }

    @Override
    public int read(byte[] target, int offset, int length) throws AssetReadException, ContentReadException, FileReadException, HttpReadException, ResourceReadException, DatagramReadException {
        return ((StreamInput) this.input).read(target, offset, length);
    }

    @Override
    public TextureEntry createEntry(int textureId, int kind) {
        return ((TextureRegistry) this.input).createEntry(textureId, kind);
    }

    /**
     * The handler is registered wrapped in an OffsetTextureCallback that is given this instance
     * and the handler.
     */
    @Override
    public void setCallback(TextureCallback textureHandler) {
        ((TextureRegistry) this.input).setCallback(new OffsetTextureCallback(this, textureHandler, textureHandler));
    }

    @Override
    public void resetPeekPosition() {
        ((StreamInput) this.input).resetPeekPosition();
    }

    @Override
    public void readFully(byte[] target, int offset, int length) {
        ((StreamInput) this.input).readFully(target, offset, length);
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        return ((StreamInput) this.input).readFully(target, offset, length, allowEndOfInput);
    }

    @Override
    public int peek(byte[] target, int offset, int length) {
        return ((StreamInput) this.input).peek(target, offset, length);
    }

    @Override
    public int skip(int length) {
        return ((StreamInput) this.input).skip(length);
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) {
        ((StreamInput) this.input).peekFully(target, offset, length);
    }

    @Override
    public void complete() {
        ((TextureRegistry) input).complete();
    }

    @Override
    public void skipFully(int length) {
        ((StreamInput) this.input).skipFully(length);
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfStream) {
        return ((StreamInput) this.input).advancePeekPosition(length, allowEndOfStream);
    }

    @Override
    public void advancePeekPosition(int length) {
        ((StreamInput) this.input).advancePeekPosition(length);
    }

    @Override
    public long getPosition() {
        // Example: an underlying position of 150 with offset 100 reports 50.
        return ((StreamInput) this.input).getPosition() - this.offset;
    }

    @Override
    public long getLength() {
        return ((StreamInput) this.input).getLength() - this.offset;
    }

    @Override
    public long getPeekPosition() {
        return ((StreamInput) this.input).getPeekPosition() - this.offset;
    }

    /**
     * Returning true makes RepresentationHolder.advance align numbering against this index, and
     * makes isSegmentAvailable treat every segment as available.
     */
    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public long getFirstAvailableSegmentNum(long unixTimeUs, long length) {
        return 0;
    }

    @Override
    public long getTimeUs(long segmentNum) {
        // The chunk start time is shifted by offset. A segment number outside the table throws.
        return ((ChunkTable) this.input).timesUs[(int) segmentNum] - this.offset;
    }

    @Override
    public long getFirstSegmentNum() {
        return 0;
    }

    @Override
    public long getAvailableSegmentCount(long unixTimeUs, long length) {
        // The count covers the whole chunk table whatever time is passed.
        return ((ChunkTable) this.input).count;
    }

    @Override
    public long getSegmentCount(long unixTimeUs) {
        return ((ChunkTable) this.input).count;
    }

    @Override
    public ByteRange getSegmentRange(long segmentNum) {
        int index = (int) segmentNum;
        ChunkTable chunks = (ChunkTable) this.input;
        // The byte range uses the chunk's own offset and size with no shift.
        return new ByteRange(null, chunks.offsets[index], chunks.sizes[index]);
    }

    @Override
    public long getSegmentNum(long seekTimeUs, long unixTimeUs) {
        ChunkTable chunks = (ChunkTable) this.input;
        // Adds offset back so the search runs in the chunk table's own time base, undoing the
        // shift in getTimeUs.
        return ArraySearch.floorIndex(chunks.timesUs, seekTimeUs + this.offset, true);
    }

    @Override
    public long getNextSegmentAvailableTimeUs(long unixTimeUs, long length) {
        // This is Long.MIN_VALUE + 1, the same value isSegmentAvailable treats as an unknown
        // current time.
        return -9223372036854775807L;
    }

    @Override
    public long getDurationUs(long segmentNum, long unixTimeUs) {
        ChunkTable chunks = (ChunkTable) this.input;
        // Durations are not shifted, because the offset cancels out between a start and an end.
        return chunks.durationsUs[(int) segmentNum];
    }
}
