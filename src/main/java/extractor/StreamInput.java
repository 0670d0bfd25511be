/*
 * Contract for an input with a read position and a separate peek position; readFully, peekFully
 * and advancePeekPosition each pair a boolean form taking an end-of-input flag with a void form
 * without one.
 */
package extractor;

import upstream.AssetReadException;
import upstream.ContentReadException;
import upstream.DatagramReadException;
import upstream.FileReadException;
import upstream.HttpReadException;
import upstream.ResourceReadException;

public interface StreamInput {

    /**
     * Only read declares the upstream exceptions as checked, so the other methods can surface
     * failures only as unchecked exceptions.
     */
    int read(byte[] buffer, int offset, int length) throws AssetReadException, ContentReadException, FileReadException, HttpReadException, ResourceReadException, DatagramReadException;

    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    void readFully(byte[] target, int offset, int length);

    int skip(int length);

    void skipFully(int length);

    int peek(byte[] target, int offset, int length);

    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    void peekFully(byte[] target, int offset, int length);

    boolean advancePeekPosition(int length, boolean allowEndOfStream);

    void advancePeekPosition(int length);

    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    long getLength();
}
