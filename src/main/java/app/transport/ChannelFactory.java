/*
 * Builds ChannelHandles, either from a messenger and options or with defaults.
 */
package app.transport;

import app.handle.ChannelHandle;

public interface ChannelFactory {

    ChannelHandle createChannel(BinaryMessenger messenger, ChannelOptions options);

    ChannelHandle createDefaultChannel();
}
