/*
 * fail never returns: it always throws NullPointerException with the given message.
 */
package app.bridge;

public final class Checks {

    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
