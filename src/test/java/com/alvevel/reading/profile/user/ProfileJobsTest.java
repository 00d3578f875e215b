package com.alvevel.reading.profile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;
import com.obvalia.daltenix.ViewTree;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The reading profile services the app registers at its start, reached through the screens that use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    // J220: opening the collection's box checks the experience; a level-up shows the level alert (badge,
    // text and confirm seen apart), whose confirm opens the red-flower page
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
        com.alvevel.reading.profile.achievement.LevelUpgradeAlert alert = ViewTree.find(collection.getWindow().getDecorView(),
                com.alvevel.reading.profile.achievement.LevelUpgradeAlert.class);
        int[] parts = {com.alvevel.phonics.R.id.imvLevel, com.alvevel.phonics.R.id.tvDesc, com.alvevel.phonics.R.id.tvConfirm};
        Rect[] seen = new Rect[parts.length];
        for (int i = 0; i < parts.length; i++) {
            seen[i] = new Rect();
            assertTrue("part " + i + " of the alert is seen", alert.findViewById(parts[i]).getGlobalVisibleRect(seen[i]));
            for (int j = 0; j < i; j++) {
                assertFalse("parts " + j + " and " + i + " lie apart", Rect.intersects(seen[i], seen[j]));
            }
        }
        TextView confirm = alert.findViewById(com.alvevel.phonics.R.id.tvConfirm);
        assertTrue("the confirm has a word", confirm.getText().length() > 0);
        confirm.performClick();
        Intent page = null;
        for (Intent i; (i = shadowOf(collection).getNextStartedActivity()) != null; ) {
            page = i;
        }
        assertEquals(cn.cydevex.webview.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(((cn.cydevex.webview.WebViewParam) page.getSerializableExtra("ext_webview_param")).getUrl()
                .endsWith("/daltenix/exampleco/redflower.html"));
    }
}
