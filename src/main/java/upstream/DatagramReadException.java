/*
 * An IOException subtype with no added state, so callers can catch it separately.
 */
package upstream;

import java.io.IOException;

public class DatagramReadException extends IOException {
}
