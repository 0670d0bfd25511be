/*
 * Maps a network's transports to lowercase type names; the instance only keeps a
 * ConnectivityManager, while connectionTypes is static and needs no instance.
 */
package connectivity;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

public final class Connectivity {

    public final ConnectivityManager manager;

    public Connectivity(ConnectivityManager manager) {
        this.manager = manager;
    }

    /** Names of the transports that capabilities has, or "none" when it is null or has none. */
    public static List<String> connectionTypes(NetworkCapabilities capabilities) {
        List<String> types = new ArrayList<>();
        if (capabilities != null) {
            // Checks are independent, so a VPN over wifi gives ["wifi", "vpn"] in this fixed
            // order: wifi, ethernet, vpn, mobile, bluetooth.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) types.add("wifi");
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) types.add("ethernet");
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add("vpn");
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add("mobile");
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) types.add("bluetooth");
        }
        // Reached empty both for null capabilities and for transports outside these five, so the
        // list is never empty.
        if (types.isEmpty()) {
            types.add("none");
        }
        return types;
    }
}
