/*
 * Keeps bandwidth-estimation state in public mutable fields; initialEstimate supplies a starting
 * bitrate per network type and report records the latest transfer.
 */
package bandwidth;

import android.content.Context;

// Estimates bandwidth from transfer samples; the estimate restarts when the network type changes.
public final class BandwidthEstimator {

    public final Context context;

    public final boolean resetOnChange;

    public final SampleWindow sampleWindow = new SampleWindow();

    public int networkType;

    public String countryCode;

    public long bitrateEstimate;

    public int streamCount;

    public long sampleStartTime;

    public long sampleBytes;

    public long totalBytes;

    public long totalElapsedMs;

    public int lastElapsedMs;

    public long lastBytes;

    public long lastBitrate;

    public BandwidthEstimator(Context context, boolean resetOnChange) {
        this.context = context;
        this.resetOnChange = resetOnChange;
    }

    /** A default bitrate in bits per second for a network type: wifi 2, cellular 6, ethernet 7. */
    public long initialEstimate(int networkType) {
        // Traced with NetworkTypeMonitor's codes, 2 gives 6,000,000 and 7 gives 10,000,000; every
        // other value, 6 and 1 included, falls through to 1,000,000.
        switch (networkType) {
            case 2: return 6_000_000L;
            case 7: return 10_000_000L;
            default: return 1_000_000L;
        }
    }

    public void report(int elapsedMs, long bytes, long bitrate) {
        // Each report overwrites the previous one; nothing is accumulated into the totals here.
        lastElapsedMs = elapsedMs;
        lastBytes = bytes;
        lastBitrate = bitrate;
    }
}
