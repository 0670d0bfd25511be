/*
 * An empty class with no fields or methods.
 */
package manifest;

public final class SourceAddress {
}
