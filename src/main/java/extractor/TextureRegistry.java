/*
 * Creates entries by id and kind, takes a callback, and can complete.
 */
package extractor;

public interface TextureRegistry {

    TextureEntry createEntry(int textureId, int kind);

    void setCallback(TextureCallback callback);

    void complete();
}
