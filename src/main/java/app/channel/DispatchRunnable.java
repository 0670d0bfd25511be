/*
 * Wraps many small actions in one Runnable so that a single class can be posted to handlers and
 * executors for unrelated purposes. The integer kind is set once at construction, and run()
 * switches on it, casting target to the type that branch expects. A kind paired with a target of
 * the wrong type fails only when run() executes, with a ClassCastException. The general
 * constructor takes any kind and target, and three others fix the kind at 16, 25 or 24. Branches
 * 17 and 22 can schedule further work: 17 reschedules a release task, and 22 posts a fresh
 * instance of itself.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import analytics.AnalyticsDispatcher;
import analytics.AnalyticsEvent;
import analytics.ListenerEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import audio.AudioManagers;
import audio.NoisyReceiver;

import audiosink.PlaybackMonitor;

import bandwidth.BandwidthEstimator;
import bandwidth.MeterRef;
import bandwidth.SampleWindow;

import callbacks.RemovalListener;

import channels.EventEmitter;
import app.messaging.MethodResult;

import com.flutter_patcher.flutter_patcher.FlutterPatcherPlugin;

import concurrent.SerialExecutor;

import connectivity.Connectivity;
import connectivity.ConnectivityCheck;

import host.ScriptHost;

import io.flutter.plugin.platform.s_2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import jobs.ScheduledJob;

import lists.ListBuilders;

import markers.EntryMarker;

import media.EventListeners;
import media.LooperHandler;
import media.MediaLog;
import media.NetworkTypeDispatch;
import media.SessionUpdate;

import messaging.IntentTask;
import messaging.NamedChannel;
import messaging.PersistedQueue;
import messaging.SyncKey;

import player.PendingMessage;
import player.PlaybackFailure;
import player.PlaybackWatcher;
import player.PlayerCore;
import player.PlayerInternals;

import queue.DeferredQueue;

import app.plugin.ResultImpl;

import session.AudioSessionState;

import sync.CountdownGate;

import task.QueuedTask;

import text.CountryCodes;

import triggers.PendingTrigger;

import video.FrameCounter;
import video.FrameScheduler;
import video.VsyncRequester;

import webview.InstanceRegistry;
import webview.RegistryApi;
import webview.RemovalReply;
import webview.TrackedReference;

// Runs one of several actions on target, chosen by kind.
public final class DispatchRunnable implements Runnable {

    /**
     * Picks the branch in run(). Values 0 to 28 each have their own case, and any other value
     * falls to the default, which treats target as a PlaybackWatcher.
     */
    public final int kind;

    /**
     * Must be an instance of whatever type the branch for kind casts it to; nothing checks this
     * until run() executes.
     */
    public final Object target;

    /**
     * Fixes kind 16, so the entry's key must be a SyncKey, because branch 16 reads the sync object
     * from that key.
     */
    public DispatchRunnable(Map.Entry entry, EntryMarker marker) {
        this.kind = 16;
        this.target = entry;
    }

    /**
     * Used by kind 25. The recipient gets the type and payload, and markProcessed(true) sits in
     * finally so the message counts as processed even if the handler throws. A PlaybackFailure is
     * logged and rethrown inside a RuntimeException, so the thread running this sees an unchecked
     * failure.
     */
    private final void deliverMessage() {
        PendingMessage message = (PendingMessage) this.target;
        try {
            // Acquire and release the message's lock before delivery.
            synchronized (message) {}
            try {
                message.recipient.handleMessage(message.type, message.payload);
            } finally {
                message.markProcessed(true);
            }
            return;
        } catch (PlaybackFailure failure) {
            MediaLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", failure);
            throw new RuntimeException(failure);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ResultImpl) this.target).error("attribution_read_failed", "Unable to read channel configuration", null);
                return;
            case 1:
                ((MessagingSync) this.target).start();
                return;
            case 2:
                // Sends ON_PAUSE only when the resumed count is zero. It sends ON_STOP only when
                // the started count is also zero and a pause has been sent, so a stop never comes
                // before a pause. For example, with resumed 0 and started 1, only the pause goes
                // out.
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry registry = lifecycleOwner.registry;
                int resumedCount = lifecycleOwner.resumedCounter;
                if (resumedCount == 0) {
                    lifecycleOwner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleOwner.stopSent = true;
                    return;
                }
                return;
            case 3:
                // Counts down under the gate's lock unless the gate is cancelled. With remaining 1
                // the count becomes 0 and complete() runs. With remaining 0 it becomes -1, and an
                // IllegalStateException is stored as the failure instead of being thrown. The
                // nested lock on the same object is allowed because Java monitors are reentrant.
                CountdownGate gate = (CountdownGate) this.target;
                synchronized (gate.lock) {
                    if (!gate.cancelled) {
                        long remainingCount = gate.remaining - 1;
                        gate.remaining = remainingCount;
                        if (remainingCount <= 0) {
                            if (remainingCount >= 0) {
                                gate.complete();
                                return;
                            }
                            IllegalStateException failure = new IllegalStateException();
                            synchronized (gate.lock) {
                                gate.failure = failure;
                            }
                        }
                    }
                }
                return;
            case 4:
                FlutterPatcherPlugin.g((MethodResult) this.target);
                return;
            case 5:
                PersistedQueue persistedQueue = (PersistedQueue) this.target;
                // Holding the items monitor keeps the collection stable while it is iterated. Each
                // item is followed by the separator, so items a and b with separator comma store
                // "a,b,", and an empty collection stores an empty string. apply() writes
                // asynchronously.
                synchronized (persistedQueue.items) {
                    SharedPreferences.Editor editor = persistedQueue.preferences.edit();
                    String preferenceKey = persistedQueue.key;
                    StringBuilder builder = new StringBuilder();
                    for (String item : persistedQueue.items) {
                        builder.append(item);
                        builder.append(persistedQueue.separator);
                    }
                    editor.putString(preferenceKey, builder.toString()).apply();
                }
                return;
            case 6:
                IntentTask intentTask = (IntentTask) this.target;
                // Logs the intent's action and then completes with null, so anything waiting on
                // the completion is released.
                Log.w("FirebaseMessaging",
                        "Service took too long to process intent: " + intentTask.intent.getAction() + " finishing.");
                intentTask.completion.complete(null);
                return;
            case 7:
                ((HandlerThread) this.target).quit();
                return;
            case 8:
                ((ScheduledJob) this.target).execute();
                return;
            case 9:
                // Runs the head task and only then removes it, stopping when the list is empty or
                // once error is set. A task that throws therefore stays at the head. Every task
                // runs on the calling thread.
                DeferredQueue deferredQueue = (DeferredQueue) this.target;
                ArrayList<QueuedTask> pendingTasks = deferredQueue.pending;
                while (!pendingTasks.isEmpty() && deferredQueue.error == null) {
                    pendingTasks.get(0).action.run();
                    pendingTasks.remove(0);
                }
                return;
            case 10:
                ((io.flutter.embedding.engine.loader.c_2) this.target).b.flutterJNI.prefetchDefaultFontManager();
                return;
            case 11:
                ((s_2) this.target).d(false);
                return;
            case 12:
                // Fires only when the trigger is pending and not already running. Both flags
                // change before fire() is called.
                PendingTrigger trigger = (PendingTrigger) this.target;
                if (!trigger.running && trigger.pending) {
                    trigger.pending = false;
                    trigger.running = true;
                    trigger.fire();
                    return;
                }
                return;
            case 13:
                // Reads the capabilities of the currently active network and emits the connection
                // types derived from them to the sink.
                ConnectivityCheck check = (ConnectivityCheck) this.target;
                EventEmitter sink = check.sink;
                ConnectivityManager manager = check.source.manager;
                sink.emit(Connectivity.connectionTypes(manager.getNetworkCapabilities(manager.getActiveNetwork())));
                return;
            case 14:
                ScriptHost scriptHost = (ScriptHost) this.target;
                // Android's unregisterReceiver throws IllegalArgumentException if the receiver is
                // not registered with that context.
                scriptHost.context.unregisterReceiver(scriptHost.receiver);
                return;
            case 15:
                NoisyReceiver noisyReceiver = (NoisyReceiver) this.target;
                // Issues the player command only while the state is enabled; otherwise it does
                // nothing.
                if (noisyReceiver.state.enabled) {
                    noisyReceiver.listener.player.applyCommand(3, false);
                    return;
                }
                return;
            case 16:
                // Calls l() on the messaging object only when the sync reports ready.
                MessagingSync sync = ((SyncKey) ((Map.Entry) this.target).getKey()).sync;
                if (sync.isReady()) {
                    sync.messaging.l();
                    return;
                }
                return;
            case 17:
                // Does nothing once the registry is closed. Otherwise it drains the reference
                // queue. Each polled reference with a known identifier is dropped from both
                // instance maps, and its identifier is sent over the named channel. References
                // with no recorded identifier are skipped.
                InstanceRegistry instanceRegistry = (InstanceRegistry) this.target;
                if (instanceRegistry.closed) {
                    return;
                }
                while (true) {
                    TrackedReference reference = (TrackedReference) instanceRegistry.referenceQueue.poll();
                    if (reference != null) {
                        Long identifier = instanceRegistry.identifiers.remove(reference);
                        if (identifier != null) {
                            instanceRegistry.weakInstances.remove(identifier);
                            instanceRegistry.strongInstances.remove(identifier);
                            RemovalListener removalListener = instanceRegistry.listener;
                            RegistryApi registryApi = removalListener.api;
                            RemovalReply reply = new RemovalReply(identifier, 0);
                            // The reply is handled by a kind-19 ReplyAdapter that wraps a
                            // RemovalReply for the same identifier.
                            new NamedChannel(registryApi.messenger,
                                    "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                    RegistryApi.codec.get(), null).send(ListBuilders.listOf(identifier), new ReplyAdapter(19, reply));
                        }
                    } else {
                        // This is the only way out of the loop: when the queue is empty, the
                        // release task is rescheduled after cleanupDelay.
                        instanceRegistry.handler.postDelayed(instanceRegistry.releaseTask, instanceRegistry.cleanupDelay);
                        return;
                    }
                }
            case 18:
                NetworkTypeDispatch dispatch = (NetworkTypeDispatch) this.target;
                // The estimator is held weakly, and once it is cleared the network change is
                // ignored.
                MeterRef meterRef = dispatch.listenerRef.get();
                if (meterRef == null) {
                    return;
                }
                int networkType = dispatch.monitor.networkType();
                BandwidthEstimator estimator = meterRef.estimator;
                synchronized (estimator) {
                    // Once a network type is known and resetOnChange is false, later changes are
                    // ignored, so only the first known type is applied.
                    if (estimator.networkType != 0 && !estimator.resetOnChange) {
                        return;
                    }
                    // Work happens only when the type differs from the stored one or the country
                    // code is still unresolved.
                    if (estimator.networkType != networkType || estimator.countryCode == null) {
                        estimator.networkType = networkType;
                        // For types 1, 0 and 8 the new type is stored but the estimate, report and
                        // counters are left unchanged.
                        if (networkType != 1 && networkType != 0 && networkType != 8) {
                            if (estimator.countryCode == null) {
                                Context context = estimator.context;
                                String countryCode;
                                TelephonyManager telephonyManager;
                                String networkCountryIso;
                                // The country comes from the telephony network ISO when a context,
                                // the service and a non-empty value are all available. Otherwise
                                // it comes from the default locale, and both paths are normalized.
                                // It is resolved once and kept across later type changes.
                                if (context != null
                                        && (telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null
                                        && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                    countryCode = CountryCodes.normalize(networkCountryIso);
                                } else {
                                    countryCode = CountryCodes.normalize(Locale.getDefault().getCountry());
                                }
                                estimator.countryCode = countryCode;
                            }
                            estimator.bitrateEstimate = estimator.initialEstimate(networkType);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // Measures time since the sample started only while streams are
                            // active, and otherwise uses 0. For example, a start of 10000 and now
                            // of 10250 with one stream give 250.
                            int elapsedMs = estimator.streamCount > 0 ? (int) (elapsedRealtime - estimator.sampleStartTime) : 0;
                            long sampleBytes = estimator.sampleBytes;
                            long bitrateEstimate = estimator.bitrateEstimate;
                            // Reports the sample gathered so far with the new estimate, then
                            // starts a fresh sample at now with zeroed byte and time totals.
                            estimator.report(elapsedMs, sampleBytes, bitrateEstimate);
                            estimator.sampleStartTime = elapsedRealtime;
                            estimator.sampleBytes = 0L;
                            estimator.totalBytes = 0L;
                            estimator.totalElapsedMs = 0L;
                            SampleWindow sampleWindow = estimator.sampleWindow;
                            // Empties the sample window and returns its order, index and weight to
                            // their starting values.
                            sampleWindow.entries.clear();
                            sampleWindow.order = -1;
                            sampleWindow.nextIndex = 0;
                            sampleWindow.totalWeight = 0;
                            return;
                        }
                        return;
                    }
                    return;
                }
            case 19:
                ((FrameScheduler) this.target).renderer.invalidate();
                return;
            case 20:
                ((FrameCounter) this.target).pending--;
                return;
            case 21:
                VsyncRequester vsyncRequester = (VsyncRequester) this.target;
                // Posts the requester itself as the vsync callback.
                vsyncRequester.choreographer.postVsyncCallback(vsyncRequester);
                return;
            case 22:
                SerialExecutor serialExecutor = (SerialExecutor) this.target;
                Executor executor = serialExecutor.executor;
                ConcurrentLinkedQueue<Runnable> pendingRunnables = serialExecutor.queue;
                AtomicBoolean running = serialExecutor.running;
                // Only one drain may run at a time. A run that loses the compare-and-set returns
                // without touching the queue.
                if (!running.compareAndSet(false, true)) {
                    return;
                }
                try {
                    // Each run executes at most one queued runnable.
                    Runnable runnable = pendingRunnables.poll();
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                } finally {
                    // Because this is in finally, the flag is cleared and the remaining work is
                    // still scheduled even if the runnable throws. Posting a new kind-22 instance
                    // drains the queue one task per executor turn.
                    running.set(false);
                    if (!pendingRunnables.isEmpty()) {
                        executor.execute(new DispatchRunnable(22, serialExecutor));
                    }
                }
            case 23:
                PlayerCore playerCore = (PlayerCore) this.target;
                AudioSessionState sessionState = playerCore.audioSession;
                Context playerContext = playerCore.context;
                int generatedSessionId = AudioManagers.get(playerContext).generateAudioSessionId();
                // A generated id of -1 is stored as 0; any other id is kept as is.
                Integer sessionId = generatedSessionId == -1 ? 0 : generatedSessionId;
                sessionState.sessionId = sessionId;
                SessionUpdate sessionUpdate = new SessionUpdate(sessionState, sessionId, 0);
                LooperHandler looperHandler = sessionState.handler;
                // The session id is already stored, but the update is posted only while the
                // handler's looper thread is alive.
                if (!looperHandler.handler.getLooper().getThread().isAlive()) {
                    return;
                }
                looperHandler.post(sessionUpdate);
                return;
            case 24:
                AnalyticsDispatcher eventDispatcher = ((PlayerInternals) this.target).analytics;
                eventDispatcher.sendEvent(eventDispatcher.currentEventTime(), 1034, new AnalyticsEvent(0));
                return;
            case 25:
                deliverMessage();
                return;
            case 26:
                AnalyticsDispatcher dispatcher = (AnalyticsDispatcher) this.target;
                // The event is sent before the listeners are released.
                dispatcher.sendEvent(dispatcher.currentEventTime(), 1028, new AnalyticsEvent(8));
                dispatcher.listeners.release();
                return;
            case 27:
                ((EventListeners) this.target).send(-1, new ListenerEvent(1));
                return;
            case 28:
                PlaybackMonitor monitor = (PlaybackMonitor) this.target;
                // Marks the renderer stalled and resets elapsed, so the threshold must be reached
                // again before the flag is set a second time.
                if (monitor.elapsed >= 300000) {
                    monitor.owner.renderer.stalled = true;
                    monitor.elapsed = 0L;
                    return;
                }
                return;
            default:
                ((PlaybackWatcher) this.target).check();
                return;
        }
    }

    /**
     * Accepts any pairing; the type of target is checked only by the cast in run().
     */
    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 25; only the message is stored.
     */
    public DispatchRunnable(PlayerInternals playerInternals, PendingMessage message) {
        this.kind = 25;
        this.target = message;
    }

    /**
     * Fixes kind 24. The int argument only distinguishes this overload from the message one.
     */
    public DispatchRunnable(PlayerInternals playerInternals, int unused) {
        this.kind = 24;
        this.target = playerInternals;
    }
}
