/*
 * Holds one MessagingSync reference, fixed at construction.
 */
package messaging;

import app.channel.MessagingSync;

public final class SyncKey {

    public final MessagingSync sync;

    public SyncKey(MessagingSync sync) {
        this.sync = sync;
    }
}
