/*
 * Tracks objects under long identifiers in three maps. identifiers maps each weak reference to its
 * id, weakInstances maps the id back to that reference, and strongInstances keeps a strong hold on
 * the object. The constructor already posts releaseTask on the handler, so building a registry
 * starts the sweep of references that arrive on referenceQueue.
 */
package webview;

import android.os.Handler;

import app.channel.DispatchRunnable;

import callbacks.RemovalListener;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

// Instances by identifier; collected ones are released every cleanupDelay milliseconds.
public final class InstanceRegistry {

    public final RemovalListener listener;

    public final Handler handler;

    public final long cleanupDelay;

    /**
     * Read by the release pass: once it is true, the pass that is already queued still runs but
     * does not post another.
     */
    public boolean closed;

    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    public final Map<TrackedReference, Long> identifiers = new HashMap<>();

    public final Map<Long, TrackedReference> weakInstances = new HashMap<>();

    public final Map<Long, Object> strongInstances = new HashMap<>();

    public final Runnable releaseTask = new DispatchRunnable(17, this);

    public InstanceRegistry(RemovalListener listener, Handler handler, long cleanupDelay) {
        this.listener = listener;
        this.handler = handler;
        this.cleanupDelay = cleanupDelay;
        handler.postDelayed(releaseTask, cleanupDelay);
    }
}
