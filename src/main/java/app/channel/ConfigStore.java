/*
 * Both operations may fail with IOException; load returns a JsonPayload, store takes a
 * RepresentationHolder.
 */
package app.channel;

import java.io.IOException;

// Loads and stores the channel configuration for ApkChannelReader.readChannelConfig.
public interface ConfigStore {

    JsonPayload load() throws IOException;

    void store(RepresentationHolder config) throws IOException;
}
