// Debug and warning messages through java.util.logging, so that they also work outside Android.
package log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Logs {

    private static final Logger LOGGER = Logger.getLogger("app");

    public static void debug(String message) {
        // Under the default java.util.logging configuration FINE is below the INFO threshold, so
        // these messages are dropped unless logger "app" and its handler are lowered.
        LOGGER.log(Level.FINE, message);
    }

    public static void warning(String message) {
        LOGGER.log(Level.WARNING, message);
    }
}
