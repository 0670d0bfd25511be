/*
 * Wraps an executor with a lock-free queue and an AtomicBoolean; execute may be called from any
 * thread.
 */
package concurrent;

import app.channel.DispatchRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

// Runs the queued tasks one at a time on executor, in order.
public final class SerialExecutor implements Executor {

    public final Executor executor;

    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public final AtomicBoolean running = new AtomicBoolean();

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        queue.add(runnable);
        // The task is queued before submitting, so it is already there when the DispatchRunnable
        // (kind 22, this executor) can run; one is submitted per call.
        executor.execute(new DispatchRunnable(22, this));
    }
}
