/*
 * Wraps one Runnable as an element of DeferredQueue's pending list.
 */
package task;

public final class QueuedTask {

    public final Runnable action;

    public QueuedTask(Runnable action) {
        this.action = action;
    }
}
