// Stands in for the Flutter engine's binary reply.
package app.engine;

import java.nio.ByteBuffer;

public interface ResultSink {

    void reply(ByteBuffer reply);
}
