// Stands in for androidx.lifecycle's lifecycle registry (obfuscated name); records the last event.
package androidx.lifecycle;

public class t {

    public j_2 current;

    public void e(j_2 event) {
        current = event;
    }
}
