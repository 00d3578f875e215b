package com.alvevel.phonics.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.alvevel.phonics.base.BaseGlobals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** What the main screen starts in the background the first time it opens (one JVM: it runs once). */
@RunWith(RobolectricTestRunner.class)
public class MainStartJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    // J272
    @Test
    public void theMainScreenStoresTheUsersCoursePurchaseStatus() throws Exception {
        stubserver.Store.Account user = RunningApp.signIn(server);
        user.profile.addProperty("buy_status", 1);
        user.profile.addProperty("buy_status_detail", "bought");
        RunningApp.launch();
        SharedPreferences prefs = BaseGlobals.getPreferences();
        RunningApp.waitFor(() -> prefs.contains("phonics_buy_status_key"), 10_000);
        assertEquals(1, server.hits("/aicourse/sale/user/buystatus"));
        assertEquals(1, prefs.getInt("phonics_buy_status_key", -1));
        assertEquals("bought", prefs.getString("phonics_buy_status_detail_key", ""));
    }
}
