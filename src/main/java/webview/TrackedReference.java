/*
 * A weak reference that lands on the given queue once its referent is collected, or as soon as
 * enqueue() is called.
 */
package webview;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class TrackedReference extends WeakReference<Object> {

    public TrackedReference(Object referent, ReferenceQueue<Object> queue) {
        super(referent, queue);
    }
}
