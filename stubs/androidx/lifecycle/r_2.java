// Stands in for the obfuscated androidx logging helper; logs through java.util.logging.
package androidx.lifecycle;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class r_2 {

    private static final Logger LOGGER = Logger.getLogger("app");

    public static void d(String message) {
        LOGGER.log(Level.FINE, message);
    }

    public static void j(String message) {
        LOGGER.log(Level.WARNING, message);
    }
}
