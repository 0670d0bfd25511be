/*
 * Created and registered by host.ScriptHost, passing itself and a NoisyListener.
 */
package audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import app.channel.DispatchRunnable;

import host.ScriptHost;

public final class NoisyReceiver extends BroadcastReceiver {

    public final ScriptHost state;

    public final NoisyListener listener;

    public NoisyReceiver(ScriptHost state, NoisyListener listener) {
        this.state = state;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Constant-first equals tolerates a null action; other actions are ignored.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // Each match posts DispatchRunnable kind 15, with this receiver, onto the main looper.
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(15, this));
        }
    }
}
