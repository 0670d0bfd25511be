/*
 * Receives each MethodCall with the MethodResult through which MethodChannel sends its reply.
 */
package app.messaging;

public interface MethodCallHandler {

    void onMethodCall(MethodCall call, MethodResult result);
}
