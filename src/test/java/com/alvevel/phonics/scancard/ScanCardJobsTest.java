package com.alvevel.phonics.scancard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.R;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The word-card scan as its route (ScanCardRouteRegistrar) opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCardJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J160: the scan screen asks for the camera, and its help button shows the scanning tips
    @Test
    public void theScanRouteOpensTheCameraScanScreen() throws Exception {
        Activity scan = RunningApp.openRoute(server, "/scancard/scan");
        assertEquals(PFCameraScanWordActivity.class, scan.getClass());
        assertTrue(Arrays.asList(shadowOf(scan).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        scan.findViewById(R.id.btn_camera_scan_question).performClick();
        assertTrue(shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().isShowing());
        RunningApp.screenshot(scan, "J160-scan-card");
    }
}
