package com.alvevel.phonics.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.landing.LandingActivityPh;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.course.ui.CourseListActivity;
import com.alvevel.phonics.course.ui.CourseStatActivity;
import com.alvevel.phonics.discovery.DiscoveryActivity;
import com.alvevel.phonics.home.v6.HomeActivityV6;
import com.alvevel.phonics.me.view.MeActivityPh;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The main screen a signed-in user reaches from the start: its tabs, log-out and the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    static stubserver.Store.Account user;

    private static MainActivity signedInMain() throws Exception {
        user = RunningApp.signIn(server);
        return (MainActivity) RunningApp.launch();
    }

    // J256
    @Test
    public void eachTabClickShowsItsScreen() throws Exception {
        MainActivity main = signedInMain();
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        assertEquals("tab_home_page", main.getTabHost().getCurrentTabTag());
        String[][] expected = {
                {"tabCourseView", "tab_course", CourseListActivity.class.getName()},
                {"tabDiscoveryView", "tab_discovery", DiscoveryActivity.class.getName()},
                {"tabCourseStatView", "tab_course_stat", CourseStatActivity.class.getName()},
                {"tabMyView", "tab_my", MeActivityPh.class.getName()},
                {"tabHomeView", "tab_home_page", HomeActivityV6.class.getName()}};
        for (String[] tab : expected) {
            View tabView = ReflectionHelpers.getField(main, tab[0]);
            tabView.findViewById(R.id.tabClickArea).performClick();
            RunningApp.idle(50);
            assertEquals(tab[1], main.getTabHost().getCurrentTabTag());
            Intent content = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
            assertEquals(tab[2], content.getComponent().getClassName());
            assertEquals(user.mid, content.getLongExtra("userId", 0));
        }
        RunningApp.screenshot(main, "J256-main");
    }

    // J257: log out in settings signs the user out and opens the landing screen
    @Test
    public void loggingOutInSettingsLeadsToTheLandingScreen() throws Exception {
        Activity settings = RunningApp.openRoute(server, "/app/setting");
        settings.findViewById(R.id.tvLogout).performClick();
        RunningApp.idle(300);
        assertFalse(AppGlobals.getAppLike().isLoggedIn());
        Activity landing = RunningApp.next(settings);
        assertEquals(LandingActivityPh.class, landing.getClass());
        RunningApp.screenshot(landing, "J257-logout-landing");
    }

    // J256: back twice within a second leaves the app, once only warns
    @Test
    public void backTwiceQuicklyExits() throws Exception {
        MainActivity main = signedInMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
