package com.alvevel.phonics.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import common.push.client.action.PushActions;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.activity.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** The push client's actions reaching the app's receiver, and a push-opened start reporting its callback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobsTest {
    static ApiServer server;
    static long actionId = 100;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    /** What the push client broadcasts to the app (the dynamic receiver AppController registers). */
    static void broadcast(String action, Intent extras) throws Exception {
        Intent intent = new Intent(action).putExtras(extras).putExtra("aid", ++actionId);
        LocalBroadcastManager.getInstance(PushActions.context).sendBroadcast(intent);
        RunningApp.idle(1000);
    }

    static long pushReports(String text) {
        return ShadowLog.getLogsForTag("NativeReporter").stream().filter(l -> l.msg.contains("[push_callback] " + text)).count();
    }

    // J137
    @Test
    public void aNewClientIdIsBoundToTheSignedInAccount() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        RunningApp.launch();
        broadcast(PushActions.clientIdAction(), new Intent().putExtra("client_id", "cid-42"));
        assertEquals(1, server.hits("/push/bind"));
        assertEquals("cid-42", me.profile.getAsJsonObject("push").get("clientid").getAsString());
        // a repeated connect while bound asks the server no more
        broadcast(PushActions.connectedAction(), new Intent());
        assertEquals(1, server.hits("/push/bind"));
    }

    // J139
    @Test
    public void aStartFromAPushReportsItsCallbackParamWithTheVendorChannel() throws Exception {
        RunningApp.signedInMain(server);
        Intent opened = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)
                .putExtra("call_back_param", "cb-7");
        RunningApp.open(opened);
        assertEquals(1, pushReports("channel=xpns param=cb-7"));
        // on a Xiaomi phone a parameter carried in the opened URI is not reported, a plain extra is
        ShadowBuild.setManufacturer("Xiaomi");
        RunningApp.open(new Intent(opened).setData(Uri.parse("phonics://open?call_back_param=Y2ItOA==")));
        RunningApp.open(new Intent(opened).putExtra("call_back_param", "cb-9"));
        assertEquals(1, pushReports("channel=xiaomi param=cb-9"));
        assertTrue(ShadowLog.getLogsForTag("NativeReporter").stream().noneMatch(l -> l.msg.contains("cb-8")));
    }
}
