/*
 * Adapts a DeferredComponentHandler to the MethodCallHandler interface so it can be registered on
 * a MethodChannel; each call and its result object pass through unchanged.
 */
package app.bridge;

import app.messaging.MethodCall;
import app.messaging.MethodCallHandler;
import app.messaging.MethodResult;

public final class DeferredComponentListener implements MethodCallHandler {

    public final DeferredComponentHandler handler;

    public DeferredComponentListener(DeferredComponentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        handler.onMethodCall(call, result);
    }
}
