/*
 * A pending list of QueuedTasks plus one stored Throwable, both mutable.
 */
package queue;

import java.util.ArrayList;

import task.QueuedTask;

public final class DeferredQueue {

    public final ArrayList<QueuedTask> pending = new ArrayList<>();

    public Throwable error;
}
