/*
 * Stamps analytics events with the elapsed-realtime clock and hands them to an EventListeners,
 * which calls every listener with the event and its id.
 */
package analytics;

import android.os.SystemClock;

import media.EventListeners;

public final class AnalyticsDispatcher {

    public final EventListeners listeners;

    public AnalyticsDispatcher(EventListeners listeners) {
        this.listeners = listeners;
    }

    public long currentEventTime() {
        return SystemClock.elapsedRealtime();
    }

    public void sendEvent(long eventTime, int eventId, AnalyticsEvent event) {
        listeners.send(eventId, event);
    }
}
