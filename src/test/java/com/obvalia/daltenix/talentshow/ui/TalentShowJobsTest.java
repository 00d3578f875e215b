package com.obvalia.daltenix.talentshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    // J245: each of my readings' level badges takes its own level's colour
    @Test
    public void myReadingsLevelBadgesTakeTheirOwnColours() throws Exception {
        long me = RunningApp.signIn(server).mid;
        for (int level = 2; level <= 3; level++) {
            JsonObject book = new JsonObject();
            book.addProperty("bookid", 34 + level);
            book.addProperty("title", "Little Bear " + level);
            book.addProperty("level", level);
            server.store().add("books", book);
            JsonObject info = new JsonObject();
            info.addProperty("level", level);
            info.addProperty("name", "Level " + level);
            server.store().add("difficulties", info);
            Seed.reading(server, 310 + level, me, 34 + level);
        }
        Activity enroll = Seed.open(server, "/talentshow/enroll", EnrollTalentShowActivity.class);
        android.widget.ListView list = ((cn.cydevex.ui.widget.queryview.QueryListView) enroll.findViewById(ResourceIds.lvProduct)).getRefreshableView();
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView badge = list.getChildAt(i).findViewById(ResourceIds.tvLevel);
            for (int level = 2; level <= 3; level++) {
                if (badge != null && ("Level " + level).contentEquals(badge.getText())) {
                    assertEquals(app.daltenix.model.LevelInfo.getColorForLevel(enroll, level),
                            ((android.graphics.drawable.GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
                    seen++;
                }
            }
        }
        assertEquals(2, seen);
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

        // my own entry heads the list untagged while fourth; once it leads, a refresh shows the top-three tag
        JsonObject book = new JsonObject();
        book.addProperty("bookid", 35);
        book.addProperty("title", "Ten Apples");
        book.addProperty("level", 1);
        server.store().add("books", book);
        JsonObject level = new JsonObject();
        level.addProperty("level", 1);
        level.addProperty("name", "Level A");
        server.store().add("difficulties", level);
        long fay = Seed.user(server, "13900000034", "Fay");
        long me = server.store().accountByPhone("86", RunningApp.PHONE).mid;
        Seed.reading(server, 343, fay, 32);
        Seed.reading(server, 344, eve, 32);
        Seed.reading(server, 311, me, 35);
        for (long[] entry : new long[][]{{343, 2}, {344, 2}, {311, 1}}) {
            JsonObject join = new JsonObject();
            join.addProperty("period", 7);
            join.addProperty("productid", entry[0]);
            server.store().add("show_joins", join);
            for (long n = 0; n < entry[1]; n++) {
                JsonObject liked = new JsonObject();
                liked.addProperty("productid", entry[0]);
                liked.addProperty("uid", n == 0 ? dan : fay);
                server.store().add("product_likes", liked);
            }
        }
        cn.cydevex.ui.widget.queryview.QueryListView list = ranking.findViewById(ResourceIds.lvRank);
        View tag = com.obvalia.daltenix.ViewTree.find(decor, TalentShowEnrollHead.class).findViewById(ResourceIds.ivRankTag);
        int asked = server.hits("/ugc/daltenix/product/show/rank/list");
        list.setRefreshing();
        assertTrue(RunningApp.waitFor(() -> server.hits("/ugc/daltenix/product/show/rank/list") == asked + 1, 10_000));
        RunningApp.idle(500);
        assertTrue(com.obvalia.daltenix.ViewTree.countTexts(decor, "Ten Apples") >= 1);
        assertEquals(View.GONE, tag.getVisibility());
        for (long uid : new long[]{eve, fay}) {
            JsonObject liked = new JsonObject();
            liked.addProperty("productid", 311);
            liked.addProperty("uid", uid);
            server.store().add("product_likes", liked);
        }
        list.setRefreshing();
        assertTrue(RunningApp.waitFor(() -> server.hits("/ugc/daltenix/product/show/rank/list") == asked + 2, 10_000));
        RunningApp.idle(500);
        assertEquals(View.VISIBLE, tag.getVisibility());
    }

    // J244: a list page that fails ends the refresh, without asking again and again
    @Test
    public void aFailedPageEndsTheRefresh() throws Exception {
        java.lang.reflect.Field routes = ApiServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        @SuppressWarnings("unchecked")
        ApiServer.Handler list = ((java.util.Map<String, ApiServer.Handler>) routes.get(server)).get("/ugc/daltenix/product/show/list");
        int before = server.hits("/ugc/daltenix/product/show/list");
        server.route("/ugc/daltenix/product/show/list", r -> {
            throw new ApiServer.ApiError(-1, "busy");
        });
        try {
            Activity show = RunningApp.openRoute(server, "/daltenix/product/show/0");
            assertTrue(RunningApp.waitFor(() -> server.hits("/ugc/daltenix/product/show/list") > before, 10_000));
            RunningApp.idle(2000);
            PullToRefreshStickyHeaderGridView grid = show.findViewById(ResourceIds.id_stickynavlayout_innerscrollview);
            assertFalse(grid.isRefreshing());
            assertEquals(before + 1, server.hits("/ugc/daltenix/product/show/list"));
        } finally {
            server.route("/ugc/daltenix/product/show/list", list);
        }
    }
}
