/*
 * One-method interface; check takes no arguments and returns nothing.
 */
package player;

public interface PlaybackWatcher {

    void check();
}
