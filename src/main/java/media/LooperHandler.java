/*
 * Posts to one Handler; post returns false, dropping the task, when its looper is exiting.
 */
package media;

import android.os.Handler;

public final class LooperHandler {

    public final Handler handler;

    public LooperHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
