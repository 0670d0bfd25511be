// Stands in for the Flutter engine's loader task (obfuscated name).
package io.flutter.embedding.engine.loader;

public class c_2 {

    public final FlutterLoader b;

    public c_2(FlutterLoader b) {
        this.b = b;
    }
}
