/*
 * Wraps one PlayerCore reference, set at construction and never replaced.
 */
package audio;

import player.PlayerCore;

public final class NoisyListener {

    public final PlayerCore player;

    public NoisyListener(PlayerCore player) {
        this.player = player;
    }
}
