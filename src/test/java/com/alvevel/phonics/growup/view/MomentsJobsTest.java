package com.alvevel.phonics.growup.view;

import static com.alvevel.phonics.discovery.DiscoverJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The growth circle (成长圈): the feed, one activity's moments, my moments, a moment's detail and likers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsJobsTest {
    static ApiServer server;
    static long author;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject a = json("{area:'86',phone:'13900000001',name:'Bob'}");
        author = server.store().seedAccount(a).mid;
        server.store().add("moments", json("{uid:" + author + ",text:'Bob sings ABC',activity:'7',ct:1700000000,status:1,pictures:[]}"));
        server.store().add("moments", json("{uid:" + author + ",text:'Bob reads a book',activity:'8',ct:1700000100,status:1,pictures:[]}"));
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    static Activity route(String path) throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, path));
        Activity screen = RunningApp.next(main);
        RunningApp.idle(1500);
        return screen;
    }

    // J110
    @Test
    public void theHonorListRouteOpensTheFeedWithTheServersMoments() throws Exception {
        Activity feed = route("/honor/list");
        assertEquals(GrowupActivityPh.class, feed.getClass());
        assertTrue(server.hits("/ugc/live/recomm/honor/list") > 0);
        View root = feed.getWindow().getDecorView();
        assertNotNull(find(root, "Bob sings ABC"));
        assertNotNull(find(root, "Bob reads a book"));
        RunningApp.screenshot(feed, "J110-growth-circle");
    }
}
