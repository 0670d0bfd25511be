// Stands in for the Flutter engine's injector; no deferred component manager is set.
package io.flutter;

public final class FlutterInjector {

    private static final FlutterInjector INSTANCE = new FlutterInjector();

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    /**
     * Always null here; the engine's injector can be given a manager through its builder.
     */
    public Object deferredComponentManager() {
        return null;
    }
}
