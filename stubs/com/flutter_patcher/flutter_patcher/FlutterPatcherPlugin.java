// Stands in for the flutter_patcher plugin.
package com.flutter_patcher.flutter_patcher;

import app.messaging.MethodResult;

public final class FlutterPatcherPlugin {

    public static void g(MethodResult result) {
        result.success(null);
    }
}
