// Stands in for the obfuscated connectivity helper that names a network's transports.
package androidx.lifecycle;

import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

public final class c0_2 {

    public static List<String> n(NetworkCapabilities caps) {
        List<String> types = new ArrayList<>();
        if (caps != null) {
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) types.add("wifi");
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) types.add("ethernet");
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add("vpn");
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add("mobile");
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) types.add("bluetooth");
        }
        if (types.isEmpty()) {
            types.add("none");
        }
        return types;
    }
}
