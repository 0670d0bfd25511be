/*
 * fire runs the action and clears running in finally, even when the action throws; pending is left
 * as is.
 */
package triggers;

public final class PendingTrigger {

    public final Runnable action;

    public boolean running;

    public boolean pending;

    public PendingTrigger(Runnable action) {
        this.action = action;
    }

    public void fire() {
        try {
            action.run();
        } finally {
            running = false;
        }
    }
}
