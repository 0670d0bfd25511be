/*
 * A checked IOException subtype with no added fields or messages.
 */
package playback;

import java.io.IOException;

public class IndexGapException extends IOException {
}
