package com.obvalia.network;

import android.content.Context;

import app.http.client.ConnectivityMonitor;

/**
 * The app's connectivity as the com.obvalia layer asks for it: the one ConnectivityMonitor, which
 * init registers for the system's connectivity broadcasts.
 */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void init(Context context) {
        ConnectivityMonitor.register(context.getApplicationContext());
    }

    public boolean isConnected() {
        return ConnectivityMonitor.isConnected();
    }
}
