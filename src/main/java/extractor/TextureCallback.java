/*
 * Marker type with no methods; OffsetTextureCallback implements it.
 */
package extractor;

public interface TextureCallback {
}
