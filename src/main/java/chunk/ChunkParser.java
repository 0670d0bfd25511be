/*
 * A marker interface with no methods.
 */
package chunk;

public interface ChunkParser {
}
