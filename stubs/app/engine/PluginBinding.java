// Stands in for the Flutter engine's binary messenger: hands each message to its channel's handler.
package app.engine;

import app.messaging.MessageHandler;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginBinding {

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();

    /**
     * A null handler makes ConcurrentHashMap throw here, whereas the engine's messenger treats
     * null as unregistering the channel.
     */
    public void setMessageHandler(String channel, MessageHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * Calls the local handler at once on the caller's thread instead of passing the message to the
     * Dart side.
     */
    public void send(String channel, ByteBuffer message, ResultSink reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.dispatchBuffer(message, reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }
}
