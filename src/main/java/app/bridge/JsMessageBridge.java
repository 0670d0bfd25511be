package app.bridge;

import android.webkit.JavascriptInterface;

import app.channel.HostRunnable;

// Exposed to JavaScript; each message is handed to the host's dispatcher.
public final class JsMessageBridge {

  public final String channelName;
  public final ScriptHost host;

  public JsMessageBridge(String channelName, ScriptHost host) {
    this.channelName = channelName;
    this.host = host;
  }

  /**
   * JavaScript calls this off the main thread, so the message is posted to the host dispatcher.
   */
  @JavascriptInterface
  public void postMessage(final String json) {
    host.dispatcher.dispatch(new HostRunnable(27, this, json));
  }

}
