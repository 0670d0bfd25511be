/*
 * Holds delta, maxAllowedDelay and a flag set for one priority; the set is kept by reference, so
 * changes by its owner show through.
 */
package app.scheduling;

import java.util.Set;

public final class PriorityConfig {

    public final long delta;

    public final long maxAllowedDelay;

    public final Set<ConfigFlag> flags;

    public PriorityConfig(long delta, long maxAllowedDelay, Set<ConfigFlag> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
