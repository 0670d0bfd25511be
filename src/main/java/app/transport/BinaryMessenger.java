/*
 * Stateless class with one shared DEFAULT instance, passed to ChannelFactory.createChannel.
 */
package app.transport;

public final class BinaryMessenger {

    public static final BinaryMessenger DEFAULT = new BinaryMessenger();
}
