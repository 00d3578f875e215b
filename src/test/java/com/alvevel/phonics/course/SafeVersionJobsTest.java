package com.alvevel.phonics.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.alvevel.phonics.course.view.CourseActivityV3;
import com.alvevel.phonics.home.MainTabs;
import com.alvevel.phonics.home.v5.HomeActivityV5;
import com.google.gson.JsonParser;
import com.obvalia.utils.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** MainActivity's tabs when the online config names this channel and version as the 'safe version'. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafeVersionJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    private static Activity safeMain() throws Exception {
        RunningApp.signIn(server);
        // the app's online config (OnlineConfigManager reads the "config" object of the answer)
        RunningApp.onlineConfig(server, "safe_version_android", AccountManager.appInfo().channel() + "-1.0");
        Activity main = RunningApp.launch();
        RunningApp.idle(1000); // MainActivity's config fetch on resume answers; its listener rebuilds the tabs
        return main;
    }

    // J081
    @Test
    public void theSafeCourseTabListsTheSubjectsCourses() throws Exception {
        server.store().add("subjects", JsonParser.parseString("{\"key\":\"EN\",\"name\":\"英语\"}").getAsJsonObject());
        server.store().add("courseinfos", JsonParser.parseString("{\"id\":501,\"name\":\"自然拼读\",\"subject\":\"EN\",\"lock_visible\":true,\"lock\":false}").getAsJsonObject());
        Activity main = safeMain();
        Activity course = MainTabs.open(main, "课程");
        assertEquals(CourseActivityV3.class, course.getClass());
        RunningApp.screenshot(course, "J081-safe-course");
        assertNotNull(MainTabs.showing(course.getWindow().getDecorView(), "自然拼读"));
        // back to the tab: the resumed screen asks for its subjects again and rebuilds its pages
        MainTabs.open(main, "首页");
        course = MainTabs.open(main, "课程");
        assertNotNull(MainTabs.showing(course.getWindow().getDecorView(), "自然拼读"));
    }

    // J096
    @Test
    public void theSafeHomeTabIsTheV5Home() throws Exception {
        Activity home = MainTabs.open(safeMain(), "首页");
        assertEquals(HomeActivityV5.class, home.getClass());
        RunningApp.screenshot(home, "J096-safe-home");
        assertNotNull("the user's name from the server", MainTabs.showing(home.getWindow().getDecorView(), "Amy"));
    }
}
