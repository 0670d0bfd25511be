/*
 * A ChannelHandle that only keeps the messenger and options it was built with, unchanged and
 * unchecked.
 */
package app.transport;

import app.handle.ChannelHandle;

public final class ChannelImpl implements ChannelHandle {

    public final BinaryMessenger messenger;

    public final ChannelOptions options;

    public ChannelImpl(BinaryMessenger messenger, ChannelOptions options) {
        this.messenger = messenger;
        this.options = options;
    }
}
