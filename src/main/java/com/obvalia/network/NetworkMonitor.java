package com.obvalia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/**
 * Follows the device's connectivity from init on, so isConnected answers without asking the
 * system each time.
 */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    private volatile boolean connected = true;
    private boolean started;

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (started || context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        started = true;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        connected = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        cm.registerNetworkCallback(new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        connected = true;
                    }

                    @Override
                    public void onLost(Network network) {
                        connected = false;
                    }
                });
    }

    public boolean isConnected() {
        return connected;
    }
}
