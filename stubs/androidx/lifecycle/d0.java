// Stands in for androidx.lifecycle's process lifecycle owner (obfuscated name).
package androidx.lifecycle;

public class d0 {

    /** Started count. */
    public final int a;

    /** Resumed count. */
    public final int b;

    /** Pause sent. */
    public boolean c;

    /** Stop sent. */
    public boolean d;

    public final t f;

    public d0(int a, int b, t f) {
        this.a = a;
        this.b = b;
        this.f = f;
    }
}
