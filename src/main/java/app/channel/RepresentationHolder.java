/*
 * Field meanings depend on the constructor. Channel config puts strings and numbers from JSON into
 * the fields, while playback stores a ScriptHost, SourceAddress, ChunkParser and SegmentIndex. The
 * segment methods turn holder segment numbers into index numbers by subtracting timeOffsetUs.
 * advance builds a replacement holder whose offset keeps numbering continuous when the index
 * changes.
 */
package app.channel;

import org.json.JSONException;
import org.json.JSONObject;

import chunk.ChunkParser;
import manifest.ScriptHost;
import manifest.SourceAddress;
import playback.IndexGapException;
import segment.SegmentIndex;

/**
 * Holds either channel configuration values read from a JSON payload or a representation
 * together with its segment index.
 */
public final class RepresentationHolder
{
  /**
   * Either the fbc string or the ScriptHost.
   */
  public final Object representation;

  /**
   * Either the raw JSON text or the ChunkParser.
   */
  public final Object payload;

  /**
   * Either the source tag string or the SegmentIndex that the segment methods cast to.
   */
  public final Object segmentIndex;
  /** Subtracted from segment numbers before they are looked up in the segment index. */
  public final long timeOffsetUs;

  /**
   * Either tenantId or the period duration passed as the time argument to index calls.
   */
  public final long startTimeUs;

  /**
   * Either the ic string or the SourceAddress.
   */
  public final Object identity;

  public
  RepresentationHolder(final String payload, final String fbc, final String ic, final long tenantId, final long timestamp, final String source) {

    // The config values go into the playback-named fields: timestamp lands in timeOffsetUs and the
    // source tag in segmentIndex.
    this.payload = payload;
    this.representation = fbc;
    this.identity = ic;
    this.startTimeUs = tenantId;
    this.timeOffsetUs = timestamp;
    this.segmentIndex = source;
  }

  public static
  RepresentationHolder
  empty() {

    // The source tag "none" marks a holder with no values read.
    return new RepresentationHolder("", "", "", 0L, 0L, "none");
  }

  public static
  RepresentationHolder
  fromPayload(final JsonPayload readPayload) throws JSONException {

    // A null payload gives the empty holder, but invalid JSON throws JSONException.
    if (readPayload == null) {

      return empty();
    }
    JSONObject object = new JSONObject(readPayload.json);
    return
            new RepresentationHolder(
                    readPayload.json,
                    stringOrEmpty(object.opt("fbc")),
                    stringOrEmpty(object.opt("ic")),
                    Math.max(0L, object.optLong("tenantId", 0L)),
                    Math.max(0L, object.optLong("ts", 0L)),
                    readPayload.location);
  }

  public static
  String
  stringOrEmpty(Object value) {

    // Only Strings are kept, so a JSON number such as 5 becomes "".
    if (value instanceof String) {

      return (String) value;
    }
    return "";
  }

  public
  RepresentationHolder(
          long startTimeUs,
          final ScriptHost representation,
          final SourceAddress input,
          final ChunkParser output,
          long timeOffsetUs,
          SegmentIndex segmentIndex) {

    this.startTimeUs = startTimeUs;
    this.representation = representation;
    this.identity = input;
    this.timeOffsetUs = timeOffsetUs;
    this.payload = output;
    this.segmentIndex = segmentIndex;
  }

  /**
   * Returns a new holder and leaves this one unchanged. The old and new indexes are compared by
   * time to work out the new numbering offset.
   */
  public
  RepresentationHolder
  advance(long periodDurationUs, final ScriptHost newRepresentation) throws IndexGapException {

    SegmentIndex oldIndex = ((ScriptHost) this.representation).getIndex();
    SegmentIndex newIndex = newRepresentation.getIndex();
    // With no old index there is nothing to align against, so the offset is carried over.
    if (oldIndex == null) {

      return
              new RepresentationHolder(
                      periodDurationUs,
                      newRepresentation,
                      (SourceAddress) identity,
                      (ChunkParser) payload,
                      this.timeOffsetUs,
                      oldIndex);
    }
    // The offset is also kept when the old index is not explicit or holds no segments.
    if (!oldIndex.isExplicit()) {

      return
              new RepresentationHolder(
                      periodDurationUs,
                      newRepresentation,
                      (SourceAddress) identity,
                      (ChunkParser) payload, this.timeOffsetUs,
                      newIndex);
    }
    long oldIndexLastSegmentNum = oldIndex.getSegmentCount(periodDurationUs);
    if (oldIndexLastSegmentNum == 0) {

      return
              new RepresentationHolder(
                      periodDurationUs,
                      newRepresentation,
                      (SourceAddress) identity,
                      (ChunkParser) payload, this.timeOffsetUs,
                      newIndex);
    }
    long oldIndexFirstSegmentNum = oldIndex.getFirstSegmentNum();
    long oldIndexStartTimeUs = oldIndex.getTimeUs(oldIndexFirstSegmentNum);
    // The end time is the start of the last segment plus its duration.
    long oldIndexEndTimeUs =
            oldIndex.getTimeUs(oldIndexFirstSegmentNum + oldIndexLastSegmentNum - 1)
                    + oldIndex.getDurationUs(oldIndexFirstSegmentNum + oldIndexLastSegmentNum - 1, periodDurationUs);
    long newIndexFirstSegmentNum = newIndex.getFirstSegmentNum();
    long newIndexStartTimeUs = newIndex.getTimeUs(newIndexFirstSegmentNum);
    long newTimeOffsetUs = this.timeOffsetUs;
    // Contiguous case. For example, an old index with first number 0 and 10 segments, and a new
    // index starting at 0, adds 10, so holder segment 10 maps to new index segment 0.
    if (oldIndexEndTimeUs == newIndexStartTimeUs) {

      newTimeOffsetUs += oldIndexFirstSegmentNum + oldIndexLastSegmentNum - newIndexFirstSegmentNum;
    }
    else if (oldIndexEndTimeUs < newIndexStartTimeUs) {

      // A time gap between the old end and the new start cannot be bridged with numbering.
      throw new IndexGapException();
    }
    else if (newIndexStartTimeUs < oldIndexStartTimeUs) {

      // The new index starts before the old one. The offset drops by how many new segments lie
      // before the old start.
      newTimeOffsetUs -=
              newIndex.getSegmentNum(oldIndexStartTimeUs, periodDurationUs) - oldIndexFirstSegmentNum;
    }
    else {

      // The new index starts inside the old range. The offset grows by the old segment number
      // found at the new start.
      newTimeOffsetUs +=
              oldIndex.getSegmentNum(newIndexStartTimeUs, periodDurationUs) - newIndexFirstSegmentNum;
    }
    return
            new RepresentationHolder(
                    periodDurationUs,
                    newRepresentation,
                    (SourceAddress) this.identity,
                    (ChunkParser) this.payload, newTimeOffsetUs,
                    newIndex);
  }

  public
  long
  getSegmentCount() {

    SegmentIndex index = (SegmentIndex) this.segmentIndex;
    // The time argument is startTimeUs, which advance sets to the period duration.
    return index.getSegmentCount(startTimeUs);
  }

  public
  long
  getSegmentStartTimeUs(long segmentNum) {
    SegmentIndex index = (SegmentIndex) this.segmentIndex;
    // Example: with offset 10, holder segment 12 is looked up as index segment 2.
    return index.getTimeUs(segmentNum - this.timeOffsetUs);
  }

  public
  long
  getSegmentEndTimeUs(long segmentNum) {

    return this.getSegmentStartTimeUs(segmentNum) + (((SegmentIndex) this.segmentIndex).getDurationUs(segmentNum - this.timeOffsetUs, this.startTimeUs));
  }

  public
  long
  getLastSegmentNum(long nowUnixTimeUs) {
    final SegmentIndex periodIndex = (SegmentIndex) this.segmentIndex;
    // Example: first available 0, count 5 and offset 10 give a last number of 14.
    return periodIndex.getFirstAvailableSegmentNum(this.startTimeUs, nowUnixTimeUs) + periodIndex.getAvailableSegmentCount(this.startTimeUs, nowUnixTimeUs) - 1 + this.timeOffsetUs;
  }

  public
  boolean
  isSegmentAvailable(long segmentNum, long nowUnixTimeUs)
  {
    SegmentIndex segmentIndex = (SegmentIndex) this.segmentIndex;
    // Explicit indexes and an unknown current time count as available. Otherwise the segment must
    // have ended by nowUnixTimeUs.
    return segmentIndex.isExplicit()
            || nowUnixTimeUs == -9223372036854775807L
            || (this.getSegmentEndTimeUs(segmentNum) <= nowUnixTimeUs);
  }
}
