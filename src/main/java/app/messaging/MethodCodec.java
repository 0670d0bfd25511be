/*
 * Builds on BufferCodec; ResultImpl encodes replies with it and MethodChannel decodes calls.
 */
package app.messaging;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONObject;

// Method calls as {"method": ..., "args": ...}; replies as [result] or [code, message, details].
public final class MethodCodec {

    public static final MethodCodec INSTANCE = new MethodCodec();

    public MethodCall decodeMethodCall(ByteBuffer message) {
        // Non-object JSON makes the cast throw ClassCastException; a missing "args" gives null
        // arguments.
        JSONObject call = (JSONObject) BufferCodec.INSTANCE.decode(message);
        return new MethodCall(call.optString("method"), call.opt("args"));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        // A result of 5 encodes as [5], one element, while an error envelope always has three.
        return BufferCodec.INSTANCE.encode(Arrays.asList(result));
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return BufferCodec.INSTANCE.encode(Arrays.asList(code, message, details));
    }
}
