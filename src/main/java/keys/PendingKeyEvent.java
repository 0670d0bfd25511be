/*
 * Tracks one KeyEvent for a KeyEventHost: pendingCallbacks starts at the count given and handled
 * starts false, both mutable for the callers.
 */
package keys;

import android.view.KeyEvent;

import ui.KeyEventHost;

public final class PendingKeyEvent {

    public final KeyEventHost host;

    public final KeyEvent keyEvent;

    public int pendingCallbacks;

    public boolean handled;

    public PendingKeyEvent(KeyEventHost host, KeyEvent keyEvent, int pendingCallbacks) {
        this.host = host;
        this.keyEvent = keyEvent;
        this.pendingCallbacks = pendingCallbacks;
    }
}
