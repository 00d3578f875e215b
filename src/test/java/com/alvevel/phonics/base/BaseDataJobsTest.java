package com.alvevel.phonics.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** Background data the main screen loads at start: the online config and the tab badges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseDataJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    private static JsonObject config(String key, String value) {
        JsonObject inner = new JsonObject();
        inner.addProperty(key, value);
        JsonObject c = new JsonObject();
        c.add("config", inner);
        return c;
    }

    /** The main screen's tab indicator of that field. */
    private static View tab(Activity main, String field) throws Exception {
        Field f = main.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (View) f.get(main);
    }

    // J023
    @Test
    public void theMainScreenFetchesTheOnlineConfigAndKeepsANewVersionOnly() throws Exception {
        server.store().setConfig(config("web_force_land_list", "land.example"));
        RunningApp.signedInMain(server);
        RunningApp.idle(800);
        assertTrue(server.hits("/appconfig/phonics/get") >= 1);
        assertEquals("land.example", OnlineConfigManager.getInstance().getString("web_force_land_list"));

        // an answer that carries the version the app already holds changes nothing
        JsonObject same = config("web_force_land_list", "other.example");
        same.addProperty("version", server.store().config().get("version").getAsInt());
        server.store().setConfig(same);
        OnlineConfigManager.getInstance().fetchFromServer();
        RunningApp.idle(800);
        assertEquals("land.example", OnlineConfigManager.getInstance().getString("web_force_land_list"));
    }

    // J024
    @Test
    public void theCourseTabShowsTheServersLessonCountAndTheStatTabItsRankFlag() throws Exception {
        RunningApp.signIn(server);
        Store.Account account = server.store().accountByPhone("86", RunningApp.PHONE);
        account.profile.addProperty("lesson_num", 3);
        JsonObject flag = new JsonObject();
        flag.addProperty("is_show_flag", true);
        flag.addProperty("rank_type", 2);
        account.profile.add("rank_flag", flag);
        Activity main = RunningApp.launch();
        RunningApp.idle(800);
        TextView course = tab(main, "tabCourseView").findViewById(R.id.redpoint_text);
        assertEquals(View.VISIBLE, course.getVisibility());
        assertEquals("3", course.getText().toString());
        TextView stat = tab(main, "tabCourseStatView").findViewById(R.id.redpoint_text);
        assertEquals(View.VISIBLE, stat.getVisibility());
        RunningApp.screenshot(main, "J024-tab-badges");
    }

    // J024: no count on the server hides the badge
    @Test
    public void noLessonCountLeavesTheCourseBadgeHidden() throws Exception {
        RunningApp.signIn(server);
        server.store().accountByPhone("86", RunningApp.PHONE).profile.remove("lesson_num");
        Activity main = RunningApp.launch();
        RunningApp.idle(800);
        TextView course = tab(main, "tabCourseView").findViewById(R.id.redpoint_text);
        assertEquals(View.GONE, course.getVisibility());
    }
}
