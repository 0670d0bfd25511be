// Stands in for the Flutter engine's platform plugin (obfuscated name); records the flag it gets.
package io.flutter.plugin.platform;

public class s_2 {

    public Boolean flag;

    public void d(boolean flag) {
        this.flag = flag;
    }
}
