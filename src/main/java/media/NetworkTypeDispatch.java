/*
 * Pairs a NetworkTypeMonitor with a weak reference to a MeterRef, so holding this does not keep
 * that MeterRef alive.
 */
package media;

import bandwidth.MeterRef;

import java.lang.ref.WeakReference;

public final class NetworkTypeDispatch {

    public final WeakReference<MeterRef> listenerRef;

    public final NetworkTypeMonitor monitor;

    public NetworkTypeDispatch(WeakReference<MeterRef> listenerRef, NetworkTypeMonitor monitor) {
        this.listenerRef = listenerRef;
        this.monitor = monitor;
    }
}
