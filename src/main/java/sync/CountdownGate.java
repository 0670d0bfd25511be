/*
 * Holds a countdown, cancel and failure state with a lock object; complete only sets completed and
 * does not touch remaining or notify.
 */
package sync;

public final class CountdownGate {

    public final Object lock = new Object();

    public long remaining;

    public boolean cancelled;

    public IllegalStateException failure;

    public boolean completed;

    public CountdownGate(long remaining) {
        this.remaining = remaining;
    }

    public void complete() {
        completed = true;
    }
}
