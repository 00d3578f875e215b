package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.obvalia.utils.CharUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.obvalia.network.HostManager;
import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * J051: log-in with phone number and password against the API server replacement. The app's own
 * Application needs the whole start chain, which is not in the build yet, so a plain Application
 * hosts these calls; the hosts are set up as PhonicsApi.init does at the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneLoginTest {
    private static ApiServer server;
    private static long mid;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        JsonObject account = new JsonObject();
        account.addProperty("area", "86");
        account.addProperty("phone", "13800000000");
        account.addProperty("pw", CharUtils.encrypt("secret"));
        account.addProperty("name", "Amy");
        mid = server.store().seedAccount(account).mid;
    }

    @Before
    public void setUpClient() {
        HostManager.init(ApplicationProvider.<Application>getApplicationContext(), null, null);
    }

    private static int[] login(String password) throws InterruptedException {
        final int[] result = {-99, 0};
        new Account().getService().startVerifyCodeLogin("86", "13800000000", password, 1,
                (success, errcode, errmsg) -> {
                    result[0] = success ? 1 : 0;
                    result[1] = errcode;
                });
        for (int i = 0; i < 200 && result[0] == -99; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return result;
    }

    @Test
    public void rightPasswordSignsInAndSavesTheToken() throws Exception {
        int[] result = login("secret");
        assertEquals(1, result[0]);
        assertEquals(mid, AccountCenter.getInstance().getUserId());
        assertFalse(AccountCenter.getInstance().getToken().isEmpty());
    }

    @Test
    public void wrongPasswordFailsWithTheServersCodeAndKeepsTheSession() throws Exception {
        String before = AccountCenter.getInstance().getToken();
        int[] result = login("wrong");
        assertEquals(0, result[0]);
        assertEquals(-1, result[1]);
        assertEquals(before, AccountCenter.getInstance().getToken());
    }
}
