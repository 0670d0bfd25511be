/*
 * Marker type with no methods, set on a TextureRegistry through setCallback.
 */
package app.texture;

public interface TextureCallback {
}
