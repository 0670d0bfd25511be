/*
 * Holds one MonitoredRenderer; PlaybackMonitor keeps an AudioSink as its owner.
 */
package audiosink;

public final class AudioSink {

    public final MonitoredRenderer renderer;

    public AudioSink(MonitoredRenderer renderer) {
        this.renderer = renderer;
    }
}
