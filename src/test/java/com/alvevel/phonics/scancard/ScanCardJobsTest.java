package com.alvevel.phonics.scancard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.phonics.base.utils.Router;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The word-card scan as its route (ScanCardRouteRegistrar) opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScanCardJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J160
    @Test
    public void theScanRouteOpensTheCameraScanScreen() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        assertTrue(Router.getInstance().open(main, "/scancard/scan"));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(PFCameraScanWordActivity.class.getName(), scan.getComponent().getClassName());
    }
}
