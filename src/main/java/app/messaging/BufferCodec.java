/*
 * NamedChannel uses this codec directly, and MethodCodec builds its call and reply envelopes on
 * it.
 */
package app.messaging;

import channels.Codec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// Messages as JSON text in UTF-8; null stays null.
public final class BufferCodec implements Codec {

    public static final BufferCodec INSTANCE = new BufferCodec();

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        Object json = JSONObject.wrap(message);
        // A bare String must be quoted to stay valid JSON, so hi is sent with its quotes; a List
        // such as [1, 2] is wrapped as a JSONArray and printed as [1,2].
        String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            // Reads the buffer from position to limit and leaves it consumed; a JSON null comes
            // back as JSONObject.NULL, not Java null.
            return new JSONTokener(StandardCharsets.UTF_8.decode(message).toString()).nextValue();
        } catch (JSONException exception) {
            throw new IllegalArgumentException("Invalid JSON", exception);
        }
    }
}
