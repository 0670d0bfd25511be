/*
 * Holds a context and AudioSessionState plus play-when-ready state; applyCommand only records the
 * flag and its reason, with no notification or validation of reason.
 */
package player;

import android.content.Context;

import session.AudioSessionState;

public final class PlayerCore {

    public final Context context;

    public final AudioSessionState audioSession;

    public boolean playWhenReady;

    public int playWhenReadyReason;

    public PlayerCore(Context context, AudioSessionState audioSession) {
        this.context = context;
        this.audioSession = audioSession;
    }

    public void applyCommand(int reason, boolean playWhenReady) {
        this.playWhenReadyReason = reason;
        this.playWhenReady = playWhenReady;
    }
}
