/*
 * One mutable stalled flag, false until some caller sets it.
 */
package audiosink;

public final class MonitoredRenderer {

    public boolean stalled;
}
