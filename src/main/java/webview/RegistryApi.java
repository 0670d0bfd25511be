/*
 * Pairs a PluginBinding for sending registry messages with a shared codec supplier that always
 * returns the single BufferCodec instance.
 */
package webview;

import app.engine.PluginBinding;
import app.messaging.BufferCodec;

import channels.Codec;

import java.util.function.Supplier;

public final class RegistryApi {

    public static final Supplier<Codec> codec = () -> BufferCodec.INSTANCE;

    public final PluginBinding messenger;

    public RegistryApi(PluginBinding messenger) {
        this.messenger = messenger;
    }
}
