package com.alvevel.business.share.card;

import static com.alvevel.phonics.discovery.DiscoverJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.alvevel.business.share.ShareItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.chat.message.ChatEvent;
import com.obvalia.daltenix.ViewTree;
import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** Sharing a card into one of my class groups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardClassShareJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J195
    @Test
    public void aTappedGroupGetsTheCardAndTheSuccessToastShows() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        JsonObject group = JsonParser.parseString("{id:701,name:'Class B',is_class:true}").getAsJsonObject();
        group.addProperty("owner", me.mid);
        server.store().add("groups", group);
        Activity main = RunningApp.launch();
        String card = "{\"result\":3,\"user_id\":" + me.mid + "}";
        CardClassShareActivity.launch(main, new ShareItem(ChatEvent.kReadingShareCardMsg, card), false, "achievement");
        Activity share = RunningApp.next(main);
        assertEquals(CardClassShareActivity.class, share.getClass());
        View row = null;
        for (int i = 0; i < 40 && row == null; i++) {
            RunningApp.idle(250);
            row = find(share.getWindow().getDecorView(), "Class B");
        }
        assertNotNull("the class group is listed", row);
        RunningApp.screenshot(share, "J195-class-share");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        JsonObject sent = null;
        for (int i = 0; i < 40 && sent == null; i++) {
            RunningApp.idle(250);
            sent = server.store().list("im_msgs").stream().filter(m -> card.equals(m.get("content").getAsString())).findFirst().orElse(null);
        }
        assertNotNull("the card reached the group chat", sent);
        assertEquals(701, sent.get("to").getAsLong());
        assertEquals(2, sent.get("ctype").getAsLong());
        assertEquals(share.getString(com.alvevel.phonics.R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    // J195: a turned screen lists each group once
    @Test
    public void aTurnedScreenListsEachGroupOnce() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        JsonObject group = JsonParser.parseString("{id:702,name:'Class C',is_class:true}").getAsJsonObject();
        group.addProperty("owner", me.mid);
        server.store().add("groups", group);
        Activity main = RunningApp.launch();
        CardClassShareActivity.launch(main, new ShareItem(ChatEvent.kReadingShareCardMsg, "{}"), false, "achievement");
        android.content.Intent started = shadowOf(main).getNextStartedActivity();
        while (started.getComponent() == null) started = shadowOf(main).getNextStartedActivity();
        ActivityController<CardClassShareActivity> share = Robolectric.buildActivity(CardClassShareActivity.class, started).setup();
        assertTrue(RunningApp.waitFor(() -> ViewTree.countTexts(share.get().getWindow().getDecorView(), "Class C") > 0, 10_000));
        share.recreate();
        RunningApp.idle(3000);
        assertEquals(1, ViewTree.countTexts(share.get().getWindow().getDecorView(), "Class C"));
    }
}
