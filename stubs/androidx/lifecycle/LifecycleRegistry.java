// Stands in for androidx.lifecycle's lifecycle registry; records the last event.
package androidx.lifecycle;

public class LifecycleRegistry {

    public Lifecycle.Event current;

    /**
     * Only stores the event here, unlike androidx, where it moves the state and notifies
     * observers.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
        current = event;
    }
}
