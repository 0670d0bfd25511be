/*
 * Forwards every command straight to the wrapped executor, adding no queuing, ordering or thread
 * change of its own.
 */
package app.executor;

import java.util.concurrent.Executor;

public final class ExecutorHolder implements Executor {

    public final Executor executor;

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
