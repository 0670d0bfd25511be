/*
 * Keeps its AudioSink owner and a mutable elapsed counter starting at zero.
 */
package audiosink;

public final class PlaybackMonitor {

    public final AudioSink owner;

    public long elapsed;

    public PlaybackMonitor(AudioSink owner) {
        this.owner = owner;
    }
}
