/*
 * Holds SharedPreferences with a key and separator, plus an in-memory deque; construction reads
 * nothing, so items starts empty whatever is stored.
 */
package messaging;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

public final class PersistedQueue {

    public final SharedPreferences preferences;

    public final String key;

    public final String separator;

    public final ArrayDeque<String> items = new ArrayDeque<>();

    public PersistedQueue(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
    }
}
