/*
 * Implements TextureCallback by holding an OffsetInput together with two further TextureCallbacks,
 * callback and delegate; it adds no methods or behavior of its own.
 */
package extractor;

import app.channel.OffsetInput;

public final class OffsetTextureCallback implements TextureCallback {

    public final OffsetInput input;

    public final TextureCallback callback;

    public final TextureCallback delegate;

    public OffsetTextureCallback(OffsetInput input, TextureCallback callback, TextureCallback delegate) {
        this.input = input;
        this.callback = callback;
        this.delegate = delegate;
    }
}
