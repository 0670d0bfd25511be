/*
 * Wraps a FirebaseMessaging instance with a ready flag fixed at construction; start calls l on the
 * instance whether or not that flag is set.
 */
package app.channel;

import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingSync {

    public final FirebaseMessaging messaging;

    public final boolean ready;

    public MessagingSync(FirebaseMessaging messaging, boolean ready) {
        this.messaging = messaging;
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void start() {
        messaging.l();
    }
}
