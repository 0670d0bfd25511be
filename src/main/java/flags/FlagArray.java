/*
 * Wraps one SparseBooleanArray, kept by reference as passed.
 */
package flags;

import android.util.SparseBooleanArray;

public final class FlagArray {

    public final SparseBooleanArray flags;

    public FlagArray(SparseBooleanArray flags) {
        this.flags = flags;
    }
}
