/*
 * A single mutable int, pending, that dispatch kind 20 decrements in place.
 */
package video;

public final class FrameCounter {

    public int pending;
}
