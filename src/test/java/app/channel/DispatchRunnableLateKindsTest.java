/*
 * Tests DispatchRunnable kinds 15 to 29. Each runnable is built from a kind and a target and run
 * directly, though a few kinds are picked by the constructor's argument types instead. Every event
 * that reaches the shared EventListeners is appended to got as its code followed by a tag: A plus
 * the analytics kind, L plus the listener kind, or the raw event. Work that a kind posts to the
 * main looper runs only when the paused Robolectric looper is idled.
 */
package app.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsDispatcher;
import analytics.AnalyticsEvent;
import analytics.ListenerEvent;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Choreographer;
import android.view.View;

import app.engine.PluginBinding;
import app.messaging.BufferCodec;

import audio.NoisyListener;

import audiosink.AudioSink;
import audiosink.MonitoredRenderer;
import audiosink.PlaybackMonitor;

import bandwidth.BandwidthEstimator;
import bandwidth.MeterRef;
import bandwidth.SampleWindow;

import callbacks.RemovalListener;

import com.google.firebase.messaging.FirebaseMessaging;

import concurrent.SerialExecutor;

import host.ScriptHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import markers.EntryMarker;

import media.EventListeners;
import media.LooperHandler;
import media.NetworkTypeDispatch;
import media.NetworkTypeMonitor;

import messaging.SyncKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import player.PendingMessage;
import player.PlaybackFailure;
import player.PlaybackWatcher;
import player.PlayerCore;
import player.PlayerInternals;

import session.AudioSessionState;

import video.FrameCounter;
import video.FrameScheduler;
import video.VsyncRequester;

import webview.InstanceRegistry;
import webview.RegistryApi;
import webview.TrackedReference;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableLateKindsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();
    private final EventListeners events = new EventListeners();

    {
        // Each event adds two items, the second listener argument first and then the tag. For
        // example, an AnalyticsEvent of kind 8 sent with 1028 adds 1028 and "A8".
        events.add((e, f) -> got.addAll(List.of(f, e instanceof AnalyticsEvent
                ? "A" + ((AnalyticsEvent) e).kind : e instanceof ListenerEvent ? "L" + ((ListenerEvent) e).kind : e)));
    }

    /**
     * Runs synchronously on the test thread; anything the target posts still needs idle().
     */
    private static void run(int k, Object t) {
        new DispatchRunnable(k, t).run();
    }

    /**
     * Advances the paused main looper by ms, running every task that falls due within that time.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms);
    }

    @Test
    public void kind15NoisyPausesPlayer() {
        PlayerCore p = new PlayerCore(ctx, null);
        ScriptHost sh = new ScriptHost(ctx, new NoisyListener(p));
        // Each round sets playWhenReady through applyCommand(0, true). While the listener is
        // enabled, the noisy broadcast pauses playback with reason 3; once enabled is cleared,
        // playback stays on with reason 0.
        for (String w : new String[] {"false3", "true0"}) {
            p.applyCommand(0, true);
            ctx.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            // The broadcast receiver runs on the main looper, so the looper must be idled before
            // checking.
            idle(0);
            assertEquals(w, "" + p.playWhenReady + p.playWhenReadyReason);
            sh.enabled = false;
        }
    }

    @Test
    public void kind16StartsSyncWhenReady() {
        FirebaseMessaging m = new FirebaseMessaging();
        for (boolean r : new boolean[] {true, false}) {
            // Map.entry with a SyncKey plus an EntryMarker selects kind 16; only the sync built
            // with ready true starts, so one start is counted in total.
            new DispatchRunnable(Map.entry(new SyncKey(new MessagingSync(m, r)), 0), new EntryMarker()).run();
        }
        assertEquals(1, m.syncsStarted);
    }

    @Test
    public void kind17ReleasesCollected() {
        PluginBinding pb = new PluginBinding();
        pb.setMessageHandler("dev.flutter.pigeon.webview_flutter_android"
                + ".PigeonInternalInstanceManager.removeStrongReference",
                (m, s) -> got.add(BufferCodec.INSTANCE.decode(m)));
        Handler h = new Handler(Looper.getMainLooper());
        // A cleanupDelay of 100 schedules the first release pass 100 ms after construction.
        InstanceRegistry r = new InstanceRegistry(new RemovalListener(new RegistryApi(pb)), h, 100);
        Object o = new Object();
        TrackedReference ref = new TrackedReference(o, r.referenceQueue);
        // Registers id 7 in all three maps, then enqueue() puts the reference on the queue without
        // waiting for garbage collection.
        r.identifiers.put(ref, 7L);
        r.weakInstances.put(7L, ref);
        r.strongInstances.put(7L, o);
        ref.enqueue();
        // At 100 ms the pass drains the queue, removes id 7 from all three maps and sends it on
        // the removeStrongReference channel, where it decodes as [[7]].
        idle(100);
        assertEquals("[{}, {}, {}, [[7]]]", List.of(r.identifiers, r.weakInstances, r.strongInstances, got) + "");
        // The pass already scheduled for 200 ms still runs, but because closed is set it does not
        // post another.
        r.closed = true;
        idle(99);
        // At 199 ms the second pass is still pending; one more millisecond runs it and leaves
        // nothing queued.
        assertTrue(h.hasCallbacks(r.releaseTask));
        idle(1);
        assertFalse(h.hasCallbacks(r.releaseTask));
    }

    @Test
    public void kind18ResetsEstimator() {
        // The lowercase country ISO shows up upper-cased as DE in countryCode.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
        BandwidthEstimator b = new BandwidthEstimator(ctx, false);
        b.streamCount = 1;
        // Opens a sample that started 250 ms ago with 500 bytes, and fills the window so that its
        // reset can be seen.
        b.sampleStartTime = SystemClock.elapsedRealtime() - 250;
        b.sampleBytes = b.totalBytes = 500;
        SampleWindow w = b.sampleWindow;
        w.entries.add(1);
        w.order = w.nextIndex = w.totalWeight = 3;
        MeterRef ref = new MeterRef(b);
        NetworkTypeDispatch d = new NetworkTypeDispatch(new WeakReference<>(ref), new NetworkTypeMonitor(ctx));
        run(18, d);
        // The open sample's 250 ms and 500 bytes end up in lastElapsedMs and lastBytes before the
        // byte counters are zeroed and the window is emptied, with order set to -1.
        assertEquals("[6, DE, 1000000, 250, 500, 0, 0, [], -1, 0, 0]", List.of(b.networkType, b.countryCode,
                b.bitrateEstimate, b.lastElapsedMs, b.lastBytes, b.sampleBytes, b.totalBytes,
                w.entries, w.order, w.nextIndex, w.totalWeight) + "");
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network info, networkType still reads 6 after the dispatch.
        run(18, d);
        assertEquals(6, b.networkType);
        b.networkType = 0;
        b.sampleBytes = 5;
        // Starting from a stored type of 0, the dispatch sets type 1, and sampleBytes keeps its 5,
        // so no reset happened.
        run(18, d);
        assertEquals("1 5", b.networkType + " " + b.sampleBytes);
        // A cleared weak reference to the meter must not make the dispatch throw.
        run(18, new NetworkTypeDispatch(new WeakReference<>(null), d.monitor));
    }

    @Test
    public void kind19InvalidatesView() {
        View v = new View(ctx);
        run(19, new FrameScheduler(v));
        // Kind 19 invalidates the scheduler's View.
        assertTrue(shadowOf(v).wasInvalidated());
    }

    @Test
    public void kind20CountsDown() {
        FrameCounter c = new FrameCounter();
        c.pending = 2;
        run(20, c);
        // Kind 20 lowers pending by exactly one, from 2 to 1.
        assertEquals(1, c.pending);
    }

    @Test
    public void kind21RequestsVsync() {
        VsyncRequester v = new VsyncRequester(Choreographer.getInstance());
        run(21, v);
        // Kind 21 registers the requester for a vsync; idling 20 ms lets the Choreographer deliver
        // a frame, which fills frameTimeNanos.
        idle(20);
        assertTrue(v.frameTimeNanos > 0);
    }

    @Test
    public void kind22RunsOneTaskPerPass() {
        List<Runnable> q = new ArrayList<>();
        // The executor hands each pass to q instead of running it, so the test runs the passes by
        // hand.
        SerialExecutor s = new SerialExecutor(q::add);
        s.execute(() -> { throw new IllegalStateException(); });
        s.execute(() -> got.add("b"));
        // The first pass rethrows the task's exception but still clears running, so later tasks
        // can be scheduled.
        assertThrows(IllegalStateException.class, q.get(0)::run);
        assertFalse(s.running.get());
        q.get(1).run();
        // The second pass runs b, and three runnables in all were handed to q over the test.
        assertEquals("[b] false 3", got + " " + s.running + " " + q.size());
    }

    private PlayerCore player(Handler h) {
        // Builds a player whose audio session posts its events through h to the shared listeners.
        return new PlayerCore(ctx, new AudioSessionState(new LooperHandler(h), events));
    }

    @Test
    public void kind23PostsSessionId() throws Exception {
        PlayerCore p = player(new Handler(Looper.getMainLooper()));
        run(23, p);
        assertTrue(got.isEmpty());
        idle(0);
        // Kind 23 only posts; after idling, the listener receives 0 and the session id.
        assertEquals(List.of(0, p.audioSession.sessionId), got);
        // This handler's thread has already quit, so kind 23's post is refused, and the run must
        // not throw.
        HandlerThread t = new HandlerThread("");
        t.start();
        Handler h = new Handler(t.getLooper());
        t.quit();
        t.join();
        run(23, player(h));
        // A post logs a dead-thread warning.
        assertTrue(ShadowLog.getLogsForTag("MessageQueue").isEmpty());
    }

    @Test
    public void kind24SendsEvent1034() {
        // A PlayerInternals paired with the int 0 selects kind 24, which sends code 1034 as an
        // analytics event of kind 0.
        new DispatchRunnable(new PlayerInternals(new AnalyticsDispatcher(events)), 0).run();
        assertEquals(List.of(1034, "A0"), got);
    }

    @Test
    public void kind25DeliversMessage() {
        PendingMessage m = new PendingMessage((t, o) -> got.addAll(List.of(t, o)), 5, "p");
        new DispatchRunnable(new PlayerInternals(null), m).run();
        // Delivery passes type 5 and payload p to the target, and marks the message both processed
        // and delivered.
        assertEquals("[5, p] true true", got + " " + m.processed + " " + m.delivered);
        PendingMessage bad = new PendingMessage((t, o) -> { throw new PlaybackFailure(); }, 1, null);
        // A PlaybackFailure from the target comes out wrapped in RuntimeException, and the message
        // is still marked processed even with a null PlayerInternals.
        Exception e = assertThrows(RuntimeException.class, new DispatchRunnable(null, bad)::run);
        assertTrue(e.getCause() instanceof PlaybackFailure && bad.processed);
    }

    @Test
    public void kind26SendsEvent1028() {
        AnalyticsDispatcher d = new AnalyticsDispatcher(events);
        run(26, d);
        run(26, d);
        // Two runs produce one event, so kind 26 sends 1028 only once per dispatcher.
        assertEquals(List.of(1028, "A8"), got);
    }

    @Test
    public void kind27SendsListenerEvent() {
        run(27, events);
        // Kind 27 emits a ListenerEvent of kind 1 with code -1.
        assertEquals(List.of(-1, "L1"), got);
    }

    @Test
    public void kind28FlagsStallAt300000() {
        MonitoredRenderer r = new MonitoredRenderer();
        PlaybackMonitor m = new PlaybackMonitor(new AudioSink(r));
        m.elapsed = 299999;
        // Below 300000 nothing changes and elapsed stays at 299999; reaching exactly 300000 flags
        // the renderer as stalled and resets elapsed to 0.
        run(28, m);
        assertEquals("false 299999", r.stalled + " " + m.elapsed);
        m.elapsed++;
        run(28, m);
        assertEquals("true 0", r.stalled + " " + m.elapsed);
    }

    @Test
    public void otherKindChecksWatcher() {
        // A kind with no branch of its own, here 29, calls the PlaybackWatcher target once.
        run(29, (PlaybackWatcher) () -> got.add(1));
        assertEquals(1, got.size());
    }
}
