/*
 * Holds one AnalyticsDispatcher reference, fixed at construction and never replaced.
 */
package player;

import analytics.AnalyticsDispatcher;

public final class PlayerInternals {

    public final AnalyticsDispatcher analytics;

    public PlayerInternals(AnalyticsDispatcher analytics) {
        this.analytics = analytics;
    }
}
