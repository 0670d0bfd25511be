/*
 * Used as the reply callback of NamedChannel.send, which passes each reply already decoded by the
 * channel's codec.
 */
package app.channel;

import android.util.Log;

import org.json.JSONArray;

import webview.RemovalReply;

// Handles a channel reply on target, chosen by kind.
public final class ReplyAdapter {

    public final int kind;

    public final Object target;

    public ReplyAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void reply(Object reply) {
        switch (kind) {
            case 19:
                // A list of more than one element is the Dart side's error.
                if (reply instanceof JSONArray && ((JSONArray) reply).length() > 1) {
                    Log.e("PigeonInstanceManager", "Failed to remove instance "
                            + ((RemovalReply) target).identifier + ": " + reply);
                }
                return;
            default:
                return;
        }
    }
}
