/*
 * Pairs a RequestFactory with a Priority-to-PriorityConfig map, kept as passed without copying or
 * checking that every level has an entry.
 */
package app.scheduling;

import app.priority.Priority;
import app.request.RequestFactory;

import java.util.Map;

public final class PriorityRegistry {

    public final RequestFactory requestFactory;

    public final Map<Priority, PriorityConfig> configs;

    public PriorityRegistry(RequestFactory requestFactory, Map<Priority, PriorityConfig> configs) {
        this.requestFactory = requestFactory;
        this.configs = configs;
    }
}
