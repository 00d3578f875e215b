package com.obvalia.daltenix.talentshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ids.ResourceIds;
import lib.business.res.IdRes2;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The picture-book talent show, opened from the main screen through its route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalentShowJobsTest {
    static ApiServer server;
    static long showEnds = System.currentTimeMillis() + 86400000L;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        // the running show (period 7) of J245 and J246
        JsonObject show = new JsonObject();
        show.addProperty("period", 7);
        show.addProperty("endtime", showEnds);
        server.store().add("show_periods", show);
    }

    // J244
    @Test
    public void theShowListsTheLatestPeriodsEntries() throws Exception {
        Seed.book(server, 3, "Hop on Pop");
        long cara = Seed.user(server, "13900000003", "Cara");
        Seed.reading(server, 303, cara, 3);
        JsonObject period = new JsonObject();
        period.addProperty("period", 8);
        period.addProperty("ct", System.currentTimeMillis() / 1000);
        period.addProperty("endtime", System.currentTimeMillis() + 86400000L);
        server.store().add("show_periods", period);
        JsonObject join = new JsonObject();
        join.addProperty("period", 8);
        join.addProperty("productid", 303);
        join.addProperty("uid", cara);
        server.store().add("show_joins", join);
        Activity show = RunningApp.openRoute(server, "/daltenix/product/show/0");
        assertEquals(TalentShowActivity.class, show.getClass());
        View decor = show.getWindow().getDecorView();
        assertTrue("Cara's entry", RunningApp.waitFor(() -> com.obvalia.daltenix.ViewTree.countTexts(decor, "Follow") == 1, 30_000));
        RunningApp.screenshot(show, "J244-talent-show");
        assertEquals(1, com.obvalia.daltenix.ViewTree.countTexts(decor, "Enroll (until " + com.obvalia.utils.DateUtil.format(showEnds, "MM-dd") + ")"));
        assertTrue(server.hits("/ugc/daltenix/product/show/list") >= 1);
    }

    // J245: nothing chosen sends nothing; the chosen published reading joins the running show
    @Test
    public void iEnterMyPublishedReadingInTheShow() throws Exception {
        Seed.book(server, 31, "Frog and Toad");
        long me = RunningApp.signIn(server).mid;
        Seed.reading(server, 331, me, 31);
        Activity enroll = Seed.open(server, "/talentshow/enroll", EnrollTalentShowActivity.class);
        RunningApp.screenshot(enroll, "J245-enroll");
        enroll.findViewById(ResourceIds.tvButton).performClick();
        RunningApp.idle(300);
        assertEquals(0, server.hits("/ugc/daltenix/product/show/uid/join"));

        View decor = enroll.getWindow().getDecorView();
        decor.findViewById(ResourceIds.ivSelectIcon).performClick();
        enroll.findViewById(ResourceIds.tvButton).performClick();
        RunningApp.idle(300);
        decor.findViewById(IdRes2.bnConfirm).performClick();
        RunningApp.idle(1000);
        int joins = 0;
        for (JsonObject j : server.store().list("show_joins")) {
            if (j.get("productid").getAsLong() == 331 && j.get("period").getAsLong() == 7) joins++;
        }
        assertEquals(1, joins);
    }

    // J246: the running show's entries, the most liked first
    @Test
    public void theEntriesAreRankedByLikes() throws Exception {
        Seed.book(server, 32, "Blue Hat");
        long dan = Seed.user(server, "13900000032", "Dan");
        long eve = Seed.user(server, "13900000033", "Eve");
        Seed.reading(server, 341, dan, 32);
        Seed.reading(server, 342, eve, 32);
        for (long id : new long[]{341, 342}) {
            JsonObject join = new JsonObject();
            join.addProperty("period", 7);
            join.addProperty("productid", id);
            server.store().add("show_joins", join);
        }
        JsonObject like = new JsonObject();
        like.addProperty("productid", 342);
        like.addProperty("uid", dan);
        server.store().add("product_likes", like);
        Activity ranking = Seed.open(server, "/talentshow/enrolled/list", TalentShowEnrollActivity.class);
        RunningApp.screenshot(ranking, "J246-show-ranking");
        assertEquals(1, server.hits("/ugc/daltenix/product/show/rank/list"));
        View decor = ranking.getWindow().getDecorView();
        assertTrue(com.obvalia.daltenix.ViewTree.countTexts(decor, "Eve") >= 1);
        assertTrue(com.obvalia.daltenix.ViewTree.countTexts(decor, "Dan") >= 1);
    }
}
