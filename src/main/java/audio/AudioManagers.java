/*
 * Fetches the AudioManager system service from a Context, cast from getSystemService's Object
 * result.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

public final class AudioManagers {

    public static AudioManager get(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
