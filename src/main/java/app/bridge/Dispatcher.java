/*
 * ScriptHost in this package keeps one Dispatcher alongside its messenger.
 */
package app.bridge;

// Runs a task where the host wants it, e.g. a main-thread Handler::post.
public interface Dispatcher {

    void dispatch(Runnable task);
}
