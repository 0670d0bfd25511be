/*
 * Owns a NoisyReceiver and registers it on the given Context as soon as it is constructed.
 */
package host;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import audio.NoisyListener;
import audio.NoisyReceiver;

// Listens for the audio output becoming noisy while enabled.
public final class ScriptHost {

    public final Context context;

    public final NoisyReceiver receiver;

    public boolean enabled;

    public ScriptHost(Context context, NoisyListener listener) {
        this.context = context;
        // this is handed to the receiver while the host is still being built; registration
        // follows, and enabled becomes true only after it.
        this.receiver = new NoisyReceiver(this, listener);
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        this.enabled = true;
    }
}
