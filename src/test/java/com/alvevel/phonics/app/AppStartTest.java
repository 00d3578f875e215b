package com.alvevel.phonics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.activity.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The program's start as Android does it: the manifest's Application (Tinker's loader, which loads
 * ApplicationLike and so AppController), then the launcher activity the package manager names, then
 * each screen it starts. A picture of every screen reached goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStartTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    // J002
    @Test
    public void aNewUserIsLedFromTheSplashToTheLandingScreen() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        assertEquals(Application.class, app.getClass());
        assertNotNull(AppController.instance());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = RunningApp.open(launch);
        RunningApp.screenshot(splash, "1-splash");

        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertEquals("com.alvevel.phonics.account.landing.LandingActivityPh", next.getComponent().getClassName());
        RunningApp.screenshot(RunningApp.next(splash), "2-landing");
    }

    // J002, J003: entering the app refreshes the account from the server and makes the notification channel.
    @Test
    public void aSignedInUserIsLedFromTheSplashToTheMainTabs() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        assertEquals(MainActivity.class, main.getClass());
        RunningApp.screenshot(main, "3-main");
        // the tab bar as Android lays it out (five tabs in the TabWidget), the home tab's screen in tabcontent
        assertEquals(5, ((MainActivity) main).getTabWidget().getTabCount());
        assertNotNull(((MainActivity) main).getLocalActivityManager().getActivity(MainActivity.Companion.getTabHomeTag()));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("daltenix"));
        assertTrue(server.hits("/user/info") > 0);
    }
}
