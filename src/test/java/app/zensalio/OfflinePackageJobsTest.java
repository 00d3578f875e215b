package app.zensalio;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The start initialises the offline web packages, which ask the server for the package list. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J197
    @Test
    public void theStartAsksTheServerForTheProductsPackages() throws Exception {
        RunningApp.signedInMain(server);
        RunningApp.waitFor(() -> server.hits("/base/app/h5/package/list") != 0, 10_000);
        String asked = server.store().requests().stream().filter(r -> r.startsWith("/base/app/h5/package/list ")).findFirst().orElse("");
        assertTrue(asked, asked.contains("\"product\":\"com.alvevel.phonics_android\""));
        assertTrue(asked, asked.contains("\"projects\":["));
    }
}
