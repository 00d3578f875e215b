package app.http.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.obvalia.network.NetworkMonitor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The connectivity receiver that the start registers (NetworkMonitor.init in
 * AppController.onCreate) keeps the network state and tells the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    // J011
    @Test
    public void aLostNetworkReachesTheListenersAndTheMonitor() {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(NetworkMonitor.getInstance().isConnected());

        final boolean[] heard = {true};
        ConnectivityMonitor.addListener((connected, type, subtype) -> heard[0] = connected);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(heard[0]);
        assertFalse(NetworkMonitor.getInstance().isConnected());
    }
}
