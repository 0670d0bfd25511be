/*
 * Two-way conversion between message objects and byte buffers; BufferCodec implements it.
 */
package channels;

import java.nio.ByteBuffer;

public interface Codec {

    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
