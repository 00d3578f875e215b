/*
 * Tracks the device's connectivity in static fields and passes changes on to listeners. register
 * seeds the connected flag and the network type and subtype, then registers a receiver for
 * connectivity broadcasts. Each broadcast reaches onReceive, which refreshes the same fields and
 * calls every listener with the new values. The getters read that shared state without needing a
 * Context.
 */
package app.http.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvalia.utils.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectivityMonitor extends BroadcastReceiver {

    /**
     * Set by register and by each broadcast; it stays false until register has run.
     */
    private static boolean connected = false;
    private static boolean registered = false;
    private static int networkType = 0;
    private static int networkSubtype = 0;
    private static String networkSubtypeName;
    private static CopyOnWriteArrayList<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean connected, int type, int subtype);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static String getNetworkSubtypeName() {
        return networkSubtypeName;
    }

    public static int getNetworkSubtype() {
        return networkSubtype;
    }

    public static int getNetworkType() {
        return networkType;
    }

    /**
     * The static flag turns repeat calls into no-ops, so this method registers only one receiver
     * per process.
     */
    public static void register(Context context) {
        if (registered) {
            return;
        }

        ConnectivityMonitor receiver = new ConnectivityMonitor();
        connected = NetworkUtils.isNetworkConnected(context);
        refreshNetworkInfo(context);
        // With a null scheduler handler, Android delivers the broadcasts to onReceive on the main
        // thread.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, null);
        registered = true;
    }

    public static void addListener(NetworkChangeListener listener) {
        // The contains check stops a listener from being added twice, so it is called once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NetworkChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * When the service or the active network is missing, the previous type, subtype and name are
     * kept, so after a disconnect they still describe the last network.
     */
    private static void refreshNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return;
        }

        networkType = networkInfo.getType();
        networkSubtype = networkInfo.getSubtype();
        networkSubtypeName = networkInfo.getSubtypeName();
        Logger.debug("sNetworkType: " + networkType + ", sNetworkSubType: " + networkSubtype);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connected = NetworkUtils.isNetworkConnected(context);
        refreshNetworkInfo(context);

        // CopyOnWriteArrayList iterates over a snapshot, so listeners may add or remove themselves
        // during this loop.
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(isConnected(), getNetworkType(), getNetworkSubtype());
        }
    }

}
