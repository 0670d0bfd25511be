/*
 * Three priority levels, used as keys of PriorityRegistry's config map.
 */
package app.priority;

public enum Priority {
    DEFAULT,
    HIGHEST,
    VERY_LOW
}
