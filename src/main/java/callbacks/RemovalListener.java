/*
 * Keeps one RegistryApi reference, set at construction and never replaced.
 */
package callbacks;

import webview.RegistryApi;

public final class RemovalListener {

    public final RegistryApi api;

    public RemovalListener(RegistryApi api) {
        this.api = api;
    }
}
