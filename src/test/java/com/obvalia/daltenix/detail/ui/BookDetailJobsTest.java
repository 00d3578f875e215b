package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;
import com.obvalia.daltenix.ViewTree;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ids.ResourceIds;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The picture-book detail screens, opened from the main screen through the app's router. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookDetailJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    // J223, J227
    @Test
    public void aBookLinkOpensTheDetailWithTheServersBook() throws Exception {
        Seed.book(server, 7, "The Red Hen");
        Activity main = RunningApp.signedInMain(server);

        assertTrue(Router.getInstance().open(main, "/daltenix/detail/7"));
        // opened at once: ten seconds of this screen's frames can take minutes under Robolectric
        RunningApp.idle(100);
        Activity detail = RunningApp.open(shadowOf(main).getNextStartedActivity());
        assertEquals(DalteNixDetailActivity.class, detail.getClass());
        RunningApp.idle(1500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RunningApp.idle(300);
        RunningApp.screenshot(detail, "J227-book-detail");
        assertEquals(1, server.hits("/ugc/daltenix/detail"));
        assertTrue(server.store().requests().toString().contains("\"bookid\":7"));
    }

    // J223: a link without a book opens nothing
    @Test
    public void aBookLinkWithoutABookIsRefused() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        assertFalse(Router.getInstance().open(main, "/daltenix/detail/0"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J229
    @Test
    public void aReadingShowsItsCommentsAndTakesANewOne() throws Exception {
        Seed.book(server, 8, "Fox in Socks");
        long ben = Seed.user(server, "13900000002", "Ben");
        Seed.reading(server, 505, ben, 8);
        JsonObject comment = new JsonObject();
        comment.addProperty("bussid", 505);
        comment.addProperty("commenttype", 1);
        comment.addProperty("uid", ben);
        comment.addProperty("text", "Well read!");
        server.store().add("general_comments", comment);
        Activity detail = RunningApp.openRoute(server, "/daltenix/product/detail/505");
        assertEquals(ProductDetailActivity.class, detail.getClass());
        RunningApp.idle(1500);
        RunningApp.screenshot(detail, "J229-reading-detail");
        assertEquals(1, ViewTree.countTexts(detail.getWindow().getDecorView(), "Well read!"));

        // an empty comment is not sent
        detail.findViewById(ResourceIds.bnSend).performClick();
        RunningApp.idle(300);
        assertEquals(0, server.hits("/ugc/generalcomment/comment/add"));

        ((EditText) detail.findViewById(ResourceIds.etInput)).setText("Lovely voice");
        detail.findViewById(ResourceIds.bnSend).performClick();
        RunningApp.idle(1000);
        int stored = 0;
        for (JsonObject c : server.store().list("general_comments")) {
            if ("Lovely voice".equals(c.get("text").getAsString()) && c.get("bussid").getAsLong() == 505) stored++;
        }
        assertEquals(1, stored);
        assertEquals(1, ViewTree.countTexts(detail.getWindow().getDecorView(), "Lovely voice"));
    }
}
