/*
 * Turns a handler's answer into an encoded envelope and hands it to the ResultSink for the message
 * being answered; MethodChannel creates one per incoming call.
 */
package app.plugin;

import app.engine.ResultSink;
import app.messaging.MethodCodec;
import app.messaging.MethodResult;

public final class ResultImpl implements MethodResult {

    public final MethodCodec codec;

    public final ResultSink reply;

    public ResultImpl(MethodCodec codec, ResultSink reply) {
        this.codec = codec;
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.reply(codec.encodeSuccessEnvelope(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        reply.reply(codec.encodeErrorEnvelope(code, message, details));
    }
}
