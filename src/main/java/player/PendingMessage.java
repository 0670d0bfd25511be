/*
 * Carries a typed payload to a MessageRecipient and records its outcome; markProcessed wakes any
 * thread waiting on this object's monitor.
 */
package player;

public final class PendingMessage {

    public final MessageRecipient recipient;

    public final int type;

    public final Object payload;

    public boolean processed;

    public boolean delivered;

    public PendingMessage(MessageRecipient recipient, int type, Object payload) {
        this.recipient = recipient;
        this.type = type;
        this.payload = payload;
    }

    public synchronized void markProcessed(boolean delivered) {
        // OR-ing keeps delivered true once any call reports delivery.
        this.delivered |= delivered;
        this.processed = true;
        notifyAll();
    }
}
