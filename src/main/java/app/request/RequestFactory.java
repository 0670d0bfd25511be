/*
 * A class with no members; PriorityRegistry keeps one as requestFactory.
 */
package app.request;

public final class RequestFactory {
}
