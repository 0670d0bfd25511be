/*
 * Pairs an EventEmitter sink with a Connectivity source, both fixed at construction.
 */
package connectivity;

import channels.EventEmitter;

public final class ConnectivityCheck {

    public final EventEmitter sink;

    public final Connectivity source;

    public ConnectivityCheck(EventEmitter sink, Connectivity source) {
        this.sink = sink;
        this.source = source;
    }
}
