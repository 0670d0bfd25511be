/*
 * Marker type with no methods; ChannelFactory returns it and ChannelImpl implements it.
 */
package app.handle;

public interface ChannelHandle {
}
