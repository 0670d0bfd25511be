/*
 * Keeps a Choreographer and records the frame time of the last vsync it receives. frameTimeNanos
 * stays 0 until onVsync has run at least once.
 */
package video;

import android.view.Choreographer;

public final class VsyncRequester implements Choreographer.VsyncCallback {

    public final Choreographer choreographer;

    public long frameTimeNanos;

    public VsyncRequester(Choreographer choreographer) {
        this.choreographer = choreographer;
    }

    @Override
    public void onVsync(Choreographer.FrameData data) {
        frameTimeNanos = data.getFrameTimeNanos();
    }
}
