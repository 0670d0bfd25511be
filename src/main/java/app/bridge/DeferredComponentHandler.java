/*
 * Bundles several engine-facing roles in one object whose behaviour depends on the int `type`
 * given at construction. The `get()` method uses `type` to choose between building a fresh
 * single-thread executor holder and building a priority registry from a hard-coded per-priority
 * table. Channel creation wraps a messenger in `ChannelImpl`, and method calls are answered with
 * an empty success. The `PluginBinding` constructor fixes `type` at 14 and wires a listener onto
 * the "flutter/deferredcomponent" method channel.
 */
package app.bridge;

import app.engine.PluginBinding;
import app.engine.ResultSink;
import app.executor.ExecutorHolder;
import app.handle.ChannelHandle;
import app.inject.ChannelConfigSource;
import app.messaging.BufferCodec;
import app.messaging.MessageHandler;
import app.messaging.MethodCall;
import app.messaging.MethodCallHandler;
import app.messaging.MethodChannel;
import app.messaging.MethodCodec;
import app.messaging.MethodResult;
import app.plugin.ResultImpl;
import app.priority.Priority;
import app.request.RequestFactory;
import app.scheduling.ConfigFlag;
import app.scheduling.PriorityConfig;
import app.scheduling.PriorityRegistry;
import app.texture.TextureCallback;
import app.texture.TextureEntry;
import app.texture.TextureRegistry;
import app.transport.BinaryMessenger;
import app.transport.ChannelFactory;
import app.transport.ChannelImpl;
import app.transport.ChannelOptions;

import io.flutter.FlutterInjector;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import log.Logs;

public final class DeferredComponentHandler implements TextureRegistry,
    MessageHandler, ChannelConfigSource, MethodCallHandler, ChannelFactory {
  /**
   * Read only by `get()`: 9 selects the executor branch, and any other value selects the priority
   * registry.
   */
  public final int type;

  @Override
  public void setCallback(TextureCallback callback) {
    throw new UnsupportedOperationException();
  }

  @Override
  public TextureEntry createTexture(int width, int height) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ChannelHandle createChannel(BinaryMessenger messenger,
      ChannelOptions options) {
    return new ChannelImpl(messenger, options);
  }

  @Override
  public ChannelHandle createDefaultChannel() {
    // Uses the shared `BinaryMessenger.DEFAULT` and passes null options, unlike `createChannel`,
    // which takes both from the caller.
    return new ChannelImpl(BinaryMessenger.DEFAULT, null);
  }

  @Override
  public void dispatchBuffer(ByteBuffer buffer, ResultSink sink) {
    BufferCodec.INSTANCE.decode(buffer);
  }

  @Override
  public Object get() {
    switch (type) {
      // Each call starts a new single-thread executor, so repeated calls do not share a thread.
      case 9: return new ExecutorHolder(Executors.newSingleThreadExecutor());
      default: {
        RequestFactory requestFactory = new RequestFactory();
        // Filled with exactly three entries below, keyed by `Priority`.
        Map<Priority, PriorityConfig> map = new HashMap<>();
        Set<ConfigFlag> flags = Collections.EMPTY_SET;
        if (flags != null) {
          map.put(Priority.DEFAULT, new PriorityConfig(
              30000L,
              86400000L, flags)
          );
          if (flags != null) {
            map.put(Priority.HIGHEST, new PriorityConfig(
                1000L,
                86400000L, flags)
            );
            if (flags != null) {
              // Unlike the other two entries, `VERY_LOW` carries an unmodifiable set holding only
              // `DEVICE_IDLE`.
              map.put(Priority.VERY_LOW, new PriorityConfig(
                  86400000L,
                  86400000L,
                  Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
                      ConfigFlag.DEVICE_IDLE))))
              );
              // The map has only three keys, so a registry is returned only when `Priority`
              // declares at most three constants. For example, with four constants the check 3 >=
              // 4 fails, and the method logs a warning and returns null.
              if (map.keySet().size() >= Priority.values().length) {
                return new PriorityRegistry(requestFactory, map);
              } else {
                Logs.warning("Not all priorities have been configured");
                return null;
              }
            } else {
              Checks.fail("Null flags");
              return null;
            }
          } else {
            Checks.fail("Null flags");
            return null;
          }
        } else {
          Checks.fail("Null flags");
          return null;
        }
      }
    }
  }

  @Override
  public void release() {
    throw new UnsupportedOperationException();
  }

  /**
   * Replies `success(null)` to every call whatever its method. The cast throws
   * `ClassCastException` if `result` is not a `ResultImpl`.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodResult result) {
    ((ResultImpl)result).success(null);
  }

  public DeferredComponentHandler(int type) {
    this.type = type;
  }

  /**
   * The second argument is not stored or read.
   */
  public DeferredComponentHandler(int type, final Object ignoredTypeHolder) {
    this(type);
  }

  public DeferredComponentHandler(PluginBinding connector) {
    // Type 14 makes `get()` take the priority-registry branch.
    this(14);
    DeferredComponentListener listener = new DeferredComponentListener(this);
    // The listener wraps this handler and receives calls arriving on this channel name.
    new MethodChannel(connector, "flutter/deferredcomponent",
        MethodCodec.INSTANCE, null).setMethodCallHandler(listener);
    FlutterInjector.instance().deferredComponentManager();
  }
}
