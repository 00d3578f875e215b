package com.obvalia.daltenix.talentshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The picture-book talent show, opened from the main screen through its route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalentShowJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    // J244
    @Test
    public void theShowListsTheLatestPeriodsEntries() throws Exception {
        Seed.book(server, 3, "Hop on Pop");
        long cara = Seed.user(server, "13900000003", "Cara");
        Seed.reading(server, 303, cara, 3);
        JsonObject period = new JsonObject();
        period.addProperty("period", 1);
        period.addProperty("endtime", System.currentTimeMillis() / 1000 + 86400);
        server.store().add("show_periods", period);
        JsonObject join = new JsonObject();
        join.addProperty("period", 1);
        join.addProperty("productid", 303);
        join.addProperty("uid", cara);
        server.store().add("show_joins", join);
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();

        assertTrue(Router.getInstance().open(main, "/daltenix/product/show/0"));
        Activity show = RunningApp.next(main);
        assertEquals(TalentShowActivity.class, show.getClass());
        RunningApp.idle(2000);
        RunningApp.screenshot(show, "J244-talent-show");
        assertTrue(server.hits("/ugc/daltenix/product/show/list") >= 1);
    }
}
