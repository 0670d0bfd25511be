package app.channel;

import android.util.SparseBooleanArray;

import flags.FlagArray;

import guard.Conditions;

import keys.PendingKeyEvent;

import log.Logs;

import work.BlockingTask;

/**
 * Completion state shared by flag building, key event callbacks and blocking results.
 */
public final class ResultCallback {

    public boolean completed;

    public Object target;

    public ResultCallback(ResultCallback other) {
        this.completed = other.completed;
        // Requires other.target to be a Long or null, otherwise a ClassCastException is thrown.
        this.target = (Long) other.target;
    }

  /** Creates an instance backed by an empty flag array. */
  public ResultCallback() {
    target = new SparseBooleanArray();
  }

    public ResultCallback(boolean completed, JsonPayload payload) {
        this.completed = completed;
        this.target = payload;
    }

    /**
     * marker is ignored, so target stays null and completed false.
     */
    public ResultCallback(int marker) {}

  /** Adds a flag; only allowed before {@link #build()}. */
  public void putKey(int command) {
    Conditions.checkState(!completed);
    ((SparseBooleanArray) target).append(command, true);
  }

  /** Builds the flags added so far; no flags can be added afterwards. */
  public FlagArray build() {
    Conditions.checkState(!completed);
    completed = true;
    return new FlagArray((SparseBooleanArray) target);
  }

    /**
     * Only the first call counts. It decrements the pending count and ORs in handled. When the
     * last pending callback finishes and none handled the event, the host redispatches it. Later
     * calls log a warning and change nothing.
     */
    public void onKeyEventHandledCallback(boolean handled) {
        if (!this.completed) {
            this.completed = true;
            final PendingKeyEvent state = (PendingKeyEvent) this.target;
            state.pendingCallbacks = state.pendingCallbacks - 1;
            state.handled = (handled | state.handled);
            if (state.pendingCallbacks == 0 && !state.handled) {
                state.host.redispatch(state.keyEvent);
            }
            return;
        }
        Logs.warning("The onKeyEventHandledCallback should be called exactly once.");
    }

    /**
     * Completes at most once. The owner's result then takes the error only if it is not already
     * completed; otherwise the error is dropped.
     */
    public void fail(IllegalStateException error) {
        if (this.completed) {
            return;
        }
        this.completed = true;
        final BlockingTask owner = (BlockingTask) this.target;
        final ResultCallback result = owner.result;
        // notifyAll needs the result's monitor, and holding it also keeps the completed check and
        // the write together.
        synchronized(result) {
            if (!result.completed) {
                result.completed = true;
                result.target = error;
                result.notifyAll();
            }
        }
    }


}
