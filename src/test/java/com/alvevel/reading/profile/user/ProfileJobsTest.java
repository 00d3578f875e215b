package com.alvevel.reading.profile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;
import com.obvalia.daltenix.ViewTree;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The reading profile services the app registers at its start, reached through the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    // J221: the follow button of a reading's detail header follows its author; a second tap unfollows
    @Test
    public void theReadingHeadersFollowButtonFollowsAndUnfollowsTheAuthor() throws Exception {
        Seed.book(server, 8, "Fox in Socks");
        long ben = Seed.user(server, "13900000002", "Ben");
        Seed.reading(server, 505, ben, 8);
        Activity detail = Seed.open(server, "/daltenix/product/detail/505", com.obvalia.daltenix.detail.ui.ProductDetailActivity.class);
        TextView follow = detail.findViewById(common.module.picturebook.R.id.tvFollow);
        follow.performClick();
        assertTrue(RunningApp.waitFor(() -> server.store().list("follows").size() == 1, 10_000));
        assertEquals(ben, server.store().list("follows").get(0).get("followed").getAsLong());
        String followed = detail.getString(common.module.picturebook.R.string.read_followed);
        assertTrue(RunningApp.waitFor(() -> followed.contentEquals(follow.getText()), 10_000));

        follow.performClick();
        assertTrue(RunningApp.waitFor(() -> server.store().list("follows").isEmpty(), 10_000));
        String unfollowed = detail.getString(common.module.picturebook.R.string.read_follow_product);
        assertTrue(RunningApp.waitFor(() -> unfollowed.contentEquals(follow.getText()), 10_000));
    }

    // J220: opening the collection's box checks the experience; a level-up shows the level alert
    @Test
    public void aLevelUpShowsTheLevelAlertOnTheScreen() throws Exception {
        stubserver.Store.Account me = RunningApp.signIn(server);
        JsonObject exp = new JsonObject();
        exp.addProperty("delta", 20);
        exp.addProperty("action", "2");
        exp.addProperty("text", "Level 3 reached!");
        me.profile.add("experience", exp);
        server.store().add("boxes", com.google.gson.JsonParser.parseString("{location:2,rewards:[{url:'https://cdn.example/s.png',text:'Shells'}]}").getAsJsonObject());
        Activity collection = RunningApp.openRoute(server, "/daltenix/achievement");
        RunningApp.idle(1500);
        com.alvevel.business.util.openbox.ExpOpenBoxView box =
                ViewTree.find(collection.getWindow().getDecorView(), com.alvevel.business.util.openbox.ExpOpenBoxView.class);
        assertNotNull("the box is offered", box);
        box.findViewById(com.alvevel.phonics.R.id.ivBoxClose).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(RunningApp.waitFor(() -> ViewTree.countTexts(collection.getWindow().getDecorView(), "Level 3 reached!") == 1, 10_000));
        RunningApp.screenshot(collection, "J220-level-up");
    }
}
