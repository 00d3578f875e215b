package com.alvevel.phonics.aicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvevel.phonics.base.utils.Router;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** Opening other apps by route and the device report, from the signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J147
    @Test
    public void anInstalledAppOpensInItsOwnTaskAMissingOneOnItsStorePage() throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(reader, filter);

        assertTrue(Router.getInstance().open(main, "/util/open?cmp=com.example.reader"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.reader", started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertTrue(Router.getInstance().open(main, "/util/open?cmp=com.example.missing"));
        assertEquals("market://details?id=com.example.missing", shadowOf(main).getNextStartedActivity().getDataString());

        assertFalse(Router.getInstance().open(main, "/util/open?cmp="));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J148
    @Test
    public void aSignedInStartReportsTheDevice() throws Exception {
        RunningApp.signIn(server);
        RunningApp.launch();
        for (int i = 0; i < 80 && server.store().list("device_infos").isEmpty(); i++) {
            RunningApp.idle(50);
        }
        String report = server.store().list("device_infos").get(0).toString();
        assertTrue(report, report.contains("\"package\":\"com.alvevel.phonics\""));
        assertTrue(report, report.contains("\"isreg\":1"));
    }
}
