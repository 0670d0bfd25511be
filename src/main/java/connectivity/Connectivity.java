package connectivity;

import android.net.ConnectivityManager;

public final class Connectivity {

    public final ConnectivityManager manager;

    public Connectivity(ConnectivityManager manager) {
        this.manager = manager;
    }
}
