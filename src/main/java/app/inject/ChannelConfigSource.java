/*
 * Supplies one untyped object through get; callers must cast the result.
 */
package app.inject;

public interface ChannelConfigSource {

    Object get();
}
