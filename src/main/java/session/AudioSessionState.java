/*
 * Shares a Handler wrapper and listener set for the audio session; sessionId is nullable and stays
 * null until something assigns it.
 */
package session;

import media.EventListeners;
import media.LooperHandler;

public final class AudioSessionState {

    public final LooperHandler handler;

    public final EventListeners listeners;

    public Integer sessionId;

    public AudioSessionState(LooperHandler handler, EventListeners listeners) {
        this.handler = handler;
        this.listeners = listeners;
    }
}
