/*
 * Marker type with no methods; TextureRegistry.createTexture returns one per call.
 */
package app.texture;

public interface TextureEntry {
}
