// Stands in for Firebase Messaging; counts the syncs started.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    public int syncsStarted;

    public synchronized void l() {
        syncsStarted++;
    }
}
