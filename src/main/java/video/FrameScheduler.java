/*
 * Holds the View that dispatch kind 19 invalidates; it is fixed at construction.
 */
package video;

import android.view.View;

public final class FrameScheduler {

    public final View renderer;

    public FrameScheduler(View renderer) {
        this.renderer = renderer;
    }
}
