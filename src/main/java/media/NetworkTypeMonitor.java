/*
 * Reads the active network from the system ConnectivityManager on each call, with no caching, and
 * reduces its transports to one code.
 */
package media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class NetworkTypeMonitor {

    public final Context context;

    public NetworkTypeMonitor(Context context) {
        this.context = context;
    }

    /** 1 offline, 2 wifi, 6 cellular, 7 ethernet, 8 other. */
    public int networkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return 1;
        }
        // The first match wins, so a network with both wifi and cellular gives 2, and one with
        // only VPN or Bluetooth falls through to 8.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 2;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return 6;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return 7;
        }
        return 8;
    }
}
