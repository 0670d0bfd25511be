/*
 * An empty options type passed to ChannelFactory.createChannel.
 */
package app.transport;

public final class ChannelOptions {
}
