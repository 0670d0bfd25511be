/*
 * Creates sized textures, accepts one callback, and offers release.
 */
package app.texture;

public interface TextureRegistry {

    void setCallback(TextureCallback callback);

    TextureEntry createTexture(int width, int height);

    void release();
}
