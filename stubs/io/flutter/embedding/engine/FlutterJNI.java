// Stands in for the Flutter engine's native interface; records the font manager prefetch.
package io.flutter.embedding.engine;

public class FlutterJNI {

    public boolean fontManagerPrefetched;

    /**
     * Only sets a flag here; the engine's method calls into native code.
     */
    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }
}
