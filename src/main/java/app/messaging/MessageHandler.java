/*
 * Receives a raw message buffer together with the ResultSink that takes its reply.
 */
package app.messaging;

import app.engine.ResultSink;

import java.nio.ByteBuffer;

public interface MessageHandler {

    void dispatchBuffer(ByteBuffer buffer, ResultSink sink);
}
