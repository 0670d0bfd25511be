/*
 * Robolectric tests for DeferredComponentHandler, whose behaviour depends on what it is built
 * from. A PluginBinding installs a handler on the deferred-component channel, while an int type
 * decides what get() returns and which channel, dispatch and texture calls it supports. The last
 * test checks that a ScriptHost given a main-looper post function moves JsMessageBridge messages
 * from a background thread onto the main looper.
 */
package app.bridge;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.engine.PluginBinding;
import app.executor.ExecutorHolder;
import app.messaging.BufferCodec;
import app.messaging.MethodResult;
import app.priority.Priority;
import app.scheduling.PriorityConfig;
import app.scheduling.PriorityRegistry;
import app.transport.BinaryMessenger;
import app.transport.ChannelImpl;
import app.transport.ChannelOptions;

import java.nio.ByteBuffer;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeferredComponentHandlerTest {

    /**
     * Uses the platform default charset; the JSON literals here are plain ASCII, so the bytes
     * match UTF-8.
     */
    static ByteBuffer utf8(String json) {
        return ByteBuffer.wrap(json.getBytes());
    }

    @Test
    public void methodCallThroughBindingRepliesNull() {
        var binding = new PluginBinding();
        new DeferredComponentHandler(binding);
        Object[] reply = new Object[1];
        // The reply arrives synchronously, so reply[0] is already set when the assertion runs; it
        // decodes as a one-element list holding null.
        binding.send("flutter/deferredcomponent",
                utf8("{\"method\":\"installDeferredComponent\",\"args\":{\"loadingUnitId\":2}}"),
                r -> reply[0] = BufferCodec.INSTANCE.decode(r));
        assertEquals("[null]", reply[0].toString());
        // A handler built from type 14 instead of a binding throws ClassCastException from
        // onMethodCall.
        assertThrows(ClassCastException.class, () -> new DeferredComponentHandler(14)
                .onMethodCall(null, new MethodResult() {
                    public void success(Object r) {}
                    public void error(String c, String m, Object d) {}
                }));
    }

    @Test
    public void otherTypesGetPriorityRegistry() {
        // Type 0 yields a PriorityRegistry whose configs map has an entry for every Priority
        // value.
        var m = ((PriorityRegistry) new DeferredComponentHandler(0).get()).configs;
        String s = "";
        for (Priority p : Priority.values()) {
            PriorityConfig c = m.get(p);
            s += c.delta + " " + c.maxAllowedDelay + " " + c.flags + ";";
        }
        // Each segment is the delta, maxAllowedDelay and flags of one priority, taken in
        // declaration order; only the last priority carries a flag.
        assertEquals("30000 86400000 [];1000 86400000 [];86400000 86400000 [DEVICE_IDLE];", s);
    }

    @Test
    public void type9GetsNewExecutorRunningElsewhere() throws Exception {
        var h = new DeferredComponentHandler(9);
        var e = (ExecutorHolder) h.get();
        // Every get() builds a new executor rather than returning a cached one.
        assertNotSame(e.executor, ((ExecutorHolder) h.get()).executor);
        var task = new FutureTask<>(Thread::currentThread);
        e.execute(task);
        // The task's result is the thread that ran it, and the 5 second bound keeps a hung
        // executor from stalling the suite.
        assertNotSame(Thread.currentThread(), task.get(5, SECONDS));
    }

    @Test
    public void channelsDecodingAndUnsupportedCalls() {
        var h = new DeferredComponentHandler(14);
        var m = new BinaryMessenger();
        var o = new ChannelOptions();
        ChannelImpl c = (ChannelImpl) h.createChannel(m, o);
        assertSame(m, c.messenger);
        assertSame(o, c.options);
        c = (ChannelImpl) h.createDefaultChannel();
        assertSame(BinaryMessenger.DEFAULT, c.messenger);
        assertNull(c.options);
        // Well-formed JSON is accepted with a null reply target, while truncated JSON surfaces as
        // IllegalArgumentException.
        h.dispatchBuffer(utf8("{}"), null);
        assertThrows(IllegalArgumentException.class, () -> h.dispatchBuffer(utf8("{"), null));
        var unsupported = UnsupportedOperationException.class;
        assertThrows(unsupported, () -> h.setCallback(null));
        assertThrows(unsupported, () -> h.createTexture(1, 1));
        assertThrows(unsupported, h::release);
    }

    @Test
    public void jsMessageFromBackgroundArrivesOnMainLooper() throws Exception {
        var b = new PluginBinding();
        Object[] got = new Object[1];
        b.setMessageHandler("js", (m, r) -> got[0] = BufferCodec.INSTANCE.decode(m));
        var host = new ScriptHost(new Handler(Looper.getMainLooper())::post, b);
        var bridge = new JsMessageBridge("js", host);
        Thread t = new Thread(() -> bridge.postMessage("{\"a\":1}"));
        t.start();
        t.join();
        // Nothing has arrived yet because postMessage only queued the delivery on the main looper.
        assertNull(got[0]);
        // Robolectric's paused main looper runs posted work only when it is idled explicitly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"a\":1}", got[0]);
    }
}
