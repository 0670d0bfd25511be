/*
 * Puts a MethodCallHandler on a named PluginBinding channel: each incoming buffer becomes a
 * MethodCall via MethodCodec, and the handler replies through a ResultImpl that encodes the
 * envelope for that message's sink.
 */
package app.messaging;

import app.engine.PluginBinding;
import app.plugin.ResultImpl;

public final class MethodChannel {

    public final PluginBinding messenger;

    public final String name;

    public final MethodCodec codec;

    public MethodChannel(PluginBinding messenger, String name, MethodCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, (message, reply) ->
                handler.onMethodCall(codec.decodeMethodCall(message), new ResultImpl(codec, reply)));
    }
}
