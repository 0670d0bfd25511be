/*
 * Runnable form of the notification, so it can be posted to a Handler; run leaves state.sessionId
 * untouched and passes a null sessionId through.
 */
package media;

import session.AudioSessionState;

// Tells the state's listeners about a new audio session id.
public final class SessionUpdate implements Runnable {

    public final AudioSessionState state;

    public final Integer sessionId;

    public final int flag;

    public SessionUpdate(AudioSessionState state, Integer sessionId, int flag) {
        this.state = state;
        this.sessionId = sessionId;
        this.flag = flag;
    }

    @Override
    public void run() {
        state.listeners.send(flag, sessionId);
    }
}
