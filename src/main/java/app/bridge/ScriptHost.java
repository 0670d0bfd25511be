/*
 * Pairs a Dispatcher with the PluginBinding used as a messenger; both are fixed at construction
 * and never replaced.
 */
package app.bridge;

import app.engine.PluginBinding;

public final class ScriptHost {

    public final Dispatcher dispatcher;

    public final PluginBinding messenger;

    public ScriptHost(Dispatcher dispatcher, PluginBinding messenger) {
        this.dispatcher = dispatcher;
        this.messenger = messenger;
    }
}
