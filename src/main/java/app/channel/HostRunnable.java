/*
 * Captures its arguments as final fields so the work can be posted to another thread and run
 * later.
 */
package app.channel;

import app.bridge.JsMessageBridge;
import app.messaging.BufferCodec;

import messaging.NamedChannel;

// Runs one action on target with value, chosen by kind.
public final class HostRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final Object value;

    public HostRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            // Kind 27 requires target to be a JsMessageBridge or the cast throws; value goes out
            // as JSON through BufferCodec on a new NamedChannel, and the null callback means any
            // reply is ignored.
            case 27:
                JsMessageBridge bridge = (JsMessageBridge) target;
                new NamedChannel(bridge.host.messenger, bridge.channelName, BufferCodec.INSTANCE, null).send(value, null);
                return;
            default:
                return;
        }
    }
}
