/*
 * Tests DispatchRunnable kinds 0 to 14, each built from a kind and a target and usually run
 * directly on the test thread. reply() drives the kinds that answer a method call through a
 * ResultImpl and decodes the bytes it emits, while the other tests inspect the target's state
 * afterwards. Checks that rely on broadcasts idle the Robolectric main looper so that receivers
 * actually run.
 */
package app.channel;

import static android.net.NetworkCapabilities.TRANSPORT_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.messaging.BufferCodec;
import app.messaging.MethodCodec;
import app.plugin.ResultImpl;

import audio.NoisyListener;

import com.google.firebase.messaging.FirebaseMessaging;

import connectivity.Connectivity;
import connectivity.ConnectivityCheck;

import host.ScriptHost;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.loader.c_2;
import io.flutter.plugin.platform.s_2;

import java.util.ArrayList;
import java.util.List;

import messaging.IntentTask;
import messaging.PersistedQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import player.PlayerCore;

import queue.DeferredQueue;

import sync.CountdownGate;

import task.QueuedTask;

import triggers.PendingTrigger;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void run(int kind, Object target) {
        new DispatchRunnable(kind, target).run();
    }

    /**
     * A success decodes as [value] and an error as [code, message, details]; got starts at 0, so a
     * missing reply fails the comparison instead of throwing NullPointerException.
     */
    private static String reply(int kind) {
        Object[] got = {0};
        run(kind, new ResultImpl(MethodCodec.INSTANCE, r -> got[0] = BufferCodec.INSTANCE.decode(r)));
        return got[0].toString();
    }

    @Test
    public void kind0RepliesReadError() {
        // Kind 0 replies with an error code and the same message ApkChannelReader throws when a
        // read fails.
        assertEquals("[\"attribution_read_failed\",\"Unable to read channel configuration\",null]", reply(0));
    }

    @Test
    public void kind1StartsSync() {
        FirebaseMessaging messaging = new FirebaseMessaging();
        run(1, new MessagingSync(messaging, true));
        // Kind 1 starts exactly one sync when MessagingSync is built with true.
        assertEquals(1, messaging.syncsStarted);
    }

    @Test
    public void kind2PausesAndStopsOnlyWhenNoneStarted() {
        LifecycleRegistry registry = new LifecycleRegistry();
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner(0, 0, registry);
        // With a first argument of 0, both pause and stop are sent and the registry ends at
        // ON_STOP; with 1, only pause is sent.
        run(2, owner);
        assertTrue(owner.pauseSent && owner.stopSent);
        assertEquals(Lifecycle.Event.ON_STOP, registry.current);
        owner = new ProcessLifecycleOwner(1, 0, registry);
        run(2, owner);
        assertTrue(owner.pauseSent && !owner.stopSent);
        assertEquals(Lifecycle.Event.ON_PAUSE, registry.current);
    }

    @Test
    public void kind3CountsDownGate() {
        CountdownGate gate = new CountdownGate(2);
        // A gate of 2 stays open after one run and completes after the second. A third run past
        // zero records IllegalStateException, and a cancelled gate ignores the run and keeps
        // remaining at 1.
        run(3, gate);
        assertFalse(gate.completed);
        run(3, gate);
        assertTrue(gate.completed && gate.failure == null);
        run(3, gate);
        assertTrue(gate.failure instanceof IllegalStateException);
        gate = new CountdownGate(1);
        gate.cancelled = true;
        run(3, gate);
        assertFalse(gate.completed);
        assertEquals(1, gate.remaining);
    }

    @Test
    public void kind4RepliesSuccessNull() {
        // Kind 4 replies success with a null value.
        assertEquals("[null]", reply(4));
    }

    @Test
    public void kind5StoresItemsEachFollowedBySeparator() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("queue", Context.MODE_PRIVATE);
        PersistedQueue queue = new PersistedQueue(preferences, "items", ",");
        // Even an empty queue writes an empty string, so the key exists after one run; each item
        // is followed by the separator, which gives a trailing comma in "a,b,".
        new DispatchRunnable(5, queue).run();
        assertEquals("", preferences.getString("items", null));
        queue.items.add("a");
        queue.items.add("b");
        new DispatchRunnable(5, queue).run();
        assertEquals("a,b,", preferences.getString("items", null));
    }

    @Test
    public void kind6CompletesIntentTask() {
        IntentTask task = new IntentTask(new Intent("app.SYNC"));
        run(6, task);
        assertTrue(task.completion.isDone());
    }

    @Test
    public void kind7QuitsHandlerThread() throws Exception {
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        Looper looper = thread.getLooper();
        // Kind 7 is posted onto the thread's own looper and quits it; join returns once the loop
        // ends, and the dead looper then refuses posts by returning false.
        new Handler(looper).post(new DispatchRunnable(7, thread));
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse(new Handler(looper).post(() -> { }));
    }

    @Test
    public void kind8ExecutesJobOnce() {
        int[] runs = {0};
        // Kind 8 runs the job exactly once.
        run(8, (jobs.ScheduledJob) () -> runs[0]++);
        assertEquals(1, runs[0]);
    }

    @Test
    public void kind9StopsAtQueueError() {
        DeferredQueue queue = new DeferredQueue();
        List<Integer> ran = new ArrayList<>();
        queue.pending.add(new QueuedTask(() -> ran.add(1)));
        queue.pending.add(new QueuedTask(() -> {
            ran.add(2);
            queue.error = new Exception();
        }));
        QueuedTask third = new QueuedTask(() -> ran.add(3));
        queue.pending.add(third);
        run(9, queue);
        // The second task sets queue.error, so the pass stops before the third task, which stays
        // pending; tasks that ran are removed.
        assertEquals(List.of(1, 2), ran);
        assertEquals(List.of(third), queue.pending);
    }

    @Test
    public void kind10PrefetchesFontManager() {
        FlutterJNI jni = new FlutterJNI();
        // Running kind 10 on the c_2 target built from this loader leaves fontManagerPrefetched
        // set on jni.
        run(10, new c_2(new FlutterLoader(jni)));
        assertTrue(jni.fontManagerPrefetched);
    }

    @Test
    public void kind11PassesFalse() {
        s_2 platform = new s_2();
        run(11, platform);
        // Comparing with Boolean.FALSE means a flag left null would fail the check.
        assertEquals(Boolean.FALSE, platform.flag);
    }

    @Test
    public void kind12FiresPendingTriggerOnce() {
        int[] fired = {0};
        PendingTrigger[] trigger = {null};
        trigger[0] = new PendingTrigger(() -> {
            fired[0]++;
            run(12, trigger[0]);
        });
        trigger[0].pending = true;
        // The action re-enters kind 12 from inside itself. Firing only once across that nested
        // call and the second outer run shows that pending is cleared and re-entry is guarded.
        run(12, trigger[0]);
        run(12, trigger[0]);
        assertEquals(1, fired[0]);
        assertFalse(trigger[0].running || trigger[0].pending);
    }

    @Test
    public void kind13EmitsActiveTransports() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        List<Object> events = new ArrayList<>();
        ConnectivityCheck check = new ConnectivityCheck(events::add, new Connectivity(manager));
        run(13, check);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        run(13, check);
        // With no capabilities set, the active network reports mobile; after a Wi-Fi transport is
        // added, the same check reports wifi, and each run emits one list.
        assertEquals(List.of(List.of("mobile"), List.of("wifi")), events);
    }

    @Test
    public void kind14UnregistersNoisyReceiver() {
        PlayerCore player = new PlayerCore(app, null);
        ScriptHost host = new ScriptHost(app, new NoisyListener(player));
        // The receiver is registered when the host is constructed, so a noisy broadcast already
        // sets reason 3.
        assertEquals(3, noisy(player));
        // Resetting the reason to 0 first means an unchanged 0 after kind 14 shows that the
        // receiver is gone.
        player.playWhenReadyReason = 0;
        run(14, host);
        assertEquals(0, noisy(player));
    }

    /**
     * Sends the noisy broadcast, idles the main looper so the receiver fires, and returns the
     * reason it left.
     */
    private int noisy(PlayerCore player) {
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        return player.playWhenReadyReason;
    }
}
