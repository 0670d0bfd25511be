// Stands in for androidx.lifecycle's lifecycle event enum (obfuscated name).
package androidx.lifecycle;

public enum j_2 {
    ON_PAUSE,
    ON_STOP
}
