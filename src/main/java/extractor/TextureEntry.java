/*
 * Marker type with no methods, returned by TextureRegistry.createEntry.
 */
package extractor;

public interface TextureEntry {
}
