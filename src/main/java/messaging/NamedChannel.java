/*
 * Sends codec-encoded messages over a named PluginBinding channel.
 */
package messaging;

import app.channel.ReplyAdapter;
import app.engine.PluginBinding;

import channels.Codec;

public final class NamedChannel {

    public final PluginBinding messenger;

    public final String name;

    public final Codec codec;

    public NamedChannel(PluginBinding messenger, String name, Codec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Sends message; the decoded reply goes to callback when there is one. */
    public void send(Object message, ReplyAdapter callback) {
        // A null callback passes null as the reply handler, so replies are not decoded; otherwise
        // the reply is decoded with the same codec before reaching the ReplyAdapter.
        messenger.send(name, codec.encode(message),
                callback == null ? null : reply -> callback.reply(codec.decode(reply)));
    }
}
