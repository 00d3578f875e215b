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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J011: the connectivity receiver that the start registers (NetworkMonitor.init in
 * AppController.onCreate) keeps the network state and tells the listeners. The app's own
 * Application needs the whole start chain, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectivityMonitorTest {

    @Test
    public void aLostNetworkReachesTheListenersAndTheMonitor() {
        Application app = ApplicationProvider.getApplicationContext();
        NetworkMonitor.getInstance().init(app);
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
