package app.channel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import messaging.PersistedQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {

    @Test
    public void kind5StoresItemsEachFollowedBySeparator() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("queue", Context.MODE_PRIVATE);
        PersistedQueue queue = new PersistedQueue(preferences, "items", ",");
        new DispatchRunnable(5, queue).run();
        assertEquals("", preferences.getString("items", null));
        queue.items.add("a");
        queue.items.add("b");
        new DispatchRunnable(5, queue).run();
        assertEquals("a,b,", preferences.getString("items", null));
    }
}
