package com.obvalia.daltenix.perusal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonArray;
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

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The guided reading plan, opened from the main screen through its routes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerusalJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        // Three levels of three days; the last day of level 3 is a VIP stop.
        for (int level = 1; level <= 3; level++) {
            for (int day = 1; day <= 3; day++) {
                JsonObject stop = new JsonObject();
                stop.addProperty("level", level);
                stop.addProperty("sequence", day);
                stop.addProperty("title", "Day " + day);
                stop.addProperty("leveltitle", "Level " + level + " day " + day);
                stop.addProperty("bookid", 10 * level + day);
                stop.addProperty("isvip", level == 3 && day == 3);
                JsonArray nodes = new JsonArray();
                JsonObject node = new JsonObject();
                node.addProperty("id", 100 * level + day);
                node.addProperty("ntype", 1);
                node.addProperty("route", "/daltenix/detail/" + (10 * level + day));
                nodes.add(node);
                stop.add("nodeinfos", nodes);
                server.store().add("perusals", stop);
            }
            JsonObject card = new JsonObject();
            card.addProperty("level", level);
            card.addProperty("title", "Level " + level);
            server.store().add("perusal_levels", card);
        }
    }

    // J236
    @Test
    public void thePlanOpensOnTheFirstDayOfTheFirstLevel() throws Exception {
        int asked = server.hits("/ugc/daltenix/perusal/entry");
        Activity plan = Seed.open(server, "/perusal/entry", PerusalActivity.class);
        RunningApp.idle(500);
        RunningApp.screenshot(plan, "J236-reading-plan");
        assertEquals(asked + 1, server.hits("/ugc/daltenix/perusal/entry"));
        assertTrue(ViewTree.countTexts(plan.getWindow().getDecorView(), "Day 1") >= 1);
    }

    // J237
    @Test
    public void aPlanDayLinkOpensThatDay() throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/perusal/transfer?level=2&sequence=1"));
        Activity day = RunningApp.next(main);
        assertEquals(PerusalDetailActivity.class, day.getClass());
        RunningApp.idle(1500);
        RunningApp.screenshot(day, "J237-plan-day");
        assertEquals(1, ViewTree.countTexts(day.getWindow().getDecorView(), "Level 2 day 1"));
    }

    // J237: level 0 is taken but opens nothing
    @Test
    public void aPlanDayLinkWithoutLevelOpensNothing() throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/perusal/transfer?level=0&sequence=1"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J238: a finished day's cover opens the day's end page; its action opens the next step the server names
    @Test
    public void aFinishedDayOpensItsEndPageAndTheNextStep() throws Exception {
        long me = RunningApp.signIn(server).mid;
        JsonObject box = new JsonObject();
        box.addProperty("id", 1001);
        box.addProperty("ntype", -1);
        for (JsonObject stop : server.store().list("perusals")) {
            if (stop.get("level").getAsInt() == 1 && stop.get("sequence").getAsInt() == 1) stop.getAsJsonArray("nodeinfos").add(box);
        }
        finish(me, 101);
        finish(me, 1001);
        JsonObject finish = new JsonObject();
        finish.addProperty("bookid", 11);
        finish.addProperty("text", "Try a class");
        finish.addProperty("url", "/daltenix/detail/12");
        server.store().add("perusal_finish_configs", finish);
        Activity plan = Seed.open(server, "/perusal/entry", PerusalActivity.class);
        plan.getWindow().getDecorView().findViewById(app.ids.ResourceIds.img_cover).performClick();
        Activity end = RunningApp.next(plan);
        assertEquals(PerusalFinalPageActivity.class, end.getClass());
        android.widget.TextView action = end.findViewById(com.alvevel.phonics.R.id.text_action);
        for (int i = 0; i < 200 && !"Try a class".contentEquals(action.getText()); i++) {
            RunningApp.idle(100);
        }
        RunningApp.screenshot(end, "J238-day-end");
        // The day's path sits in the page's scroll view, which leaves its height open.
        assertTrue("the day's path shows", end.findViewById(com.alvevel.phonics.R.id.vg_perusal).getHeight() > 0);
        assertEquals(1, ViewTree.countTexts(end.getWindow().getDecorView(), "Great job! You finished this book"));
        assertEquals("Try a class", action.getText().toString());
        action.performClick();
        assertEquals(com.obvalia.daltenix.detail.ui.DalteNixDetailActivity.class,
                RunningApp.activityClass(shadowOf(end).getNextStartedActivity()));
    }

    // J236: the path's lock: a stop opens once the day before it is finished there, a VIP stop only for a VIP
    @Test
    public void aStopOpensOnlyAfterTheDayBeforeItAndAVipStopOnlyForAVip() throws Exception {
        long me = RunningApp.signIn(server).mid;
        finish(me, 203);  // level 2 is done: level 3's first day is open
        PerusalActivity plan = (PerusalActivity) Seed.open(server, "/perusal/entry", PerusalActivity.class);
        plan.mLesson.performClick();
        plan.viewPager.setCurrentItem(2);
        RunningApp.idle(300);
        plan.viewPager.findViewWithTag(2).findViewById(app.ids.ResourceIds.img_cover).performClick();
        assertTrue("level 3's days", RunningApp.waitFor(() -> locked(plan, 1), 10_000));
        plan.viewPager.setCurrentItem(1);
        RunningApp.idle(300);
        assertTrue("day 1 is not done", locked(plan, 1));
        // The parent holds the lock for 3 seconds: the app asks to unlock day 2, which stays locked.
        int asked = server.hits("/ugc/daltenix/perusal/level/unlock");
        plan.viewPager.findViewWithTag(1).findViewById(app.ids.ResourceIds.img_lock).performClick();
        View hold = plan.findViewById(app.ids.ResourceIds.tx_parent);
        assertTrue("the unlock dialog shows", RunningApp.waitFor(hold::isShown, 5000));
        RunningApp.screenshot(hold.getRootView(), "J236-parent-unlock");
        assertEquals(1, ViewTree.countTexts(hold.getRootView(), "Hold 3 seconds to unlock"));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue("the unlock is asked", RunningApp.waitFor(() -> server.hits("/ugc/daltenix/perusal/level/unlock") > asked, 10_000));
        assertFalse("day 1 is not done", RunningApp.waitFor(() -> !locked(plan, 1), 2000));
        // Paging back to the level's first day puts level 2's three days before it.
        plan.viewPager.setCurrentItem(0);
        assertTrue("level 2's days come before", RunningApp.waitFor(() -> plan.viewPager.getCurrentItem() == 3, 10_000));
        finishDay(plan, me, 301);
        assertTrue("day 1 is done", RunningApp.waitFor(() -> plan.viewPager.getCurrentItem() == 4 && !locked(plan, 4), 10_000));
        finishDay(plan, me, 302);
        assertEquals(5, plan.viewPager.getCurrentItem());
        assertFalse("a VIP day for a user who is not VIP", RunningApp.waitFor(() -> !locked(plan, 5), 2000));
        RunningApp.screenshot(plan, "J236-vip-day-locked");
    }

    // J236: a page reused for a day with more nodes sizes them for that count
    @Test
    public void aPageReusedForADayWithFiveNodesFitsThemInItsWidth() throws Exception {
        RunningApp.signIn(server);
        for (JsonObject stop : server.store().list("perusals")) {
            if (stop.get("level").getAsInt() != 2 || stop.get("sequence").getAsInt() != 2) continue;
            for (int id = 2021; id <= 2024; id++) {
                JsonObject node = new JsonObject();
                node.addProperty("id", id);
                node.addProperty("ntype", 1);
                node.addProperty("route", "/daltenix/detail/22");
                stop.getAsJsonArray("nodeinfos").add(node);
            }
        }
        PerusalActivity plan = (PerusalActivity) Seed.open(server, "/perusal/entry", PerusalActivity.class);
        // Each trip through the level cards takes the pages back into the pool: after the first,
        // level 2's second day gets a page already laid out for one node at this width.
        for (int card = 0; card <= 1; card++) {
            plan.mLesson.performClick();
            plan.viewPager.setCurrentItem(card);
            RunningApp.idle(300);
            plan.viewPager.findViewWithTag(card).findViewById(app.ids.ResourceIds.img_cover).performClick();
            assertTrue(RunningApp.waitFor(() -> nodes(plan, 1) != null, 10_000));
            RunningApp.idle(300);
        }
        PerusalNodeViewGroup day = nodes(plan, 1);
        assertEquals(6, day.getChildCount());
        assertTrue("the fourth node ends inside the row", day.getChildAt(4).getRight() <= day.getWidth());
    }

    private static PerusalNodeViewGroup nodes(PerusalActivity plan, int page) {
        View stop = plan.viewPager.findViewWithTag(page);
        return stop == null ? null : stop.findViewById(app.ids.ResourceIds.vg_perusal);
    }

    /** The child does the current day's step: its page opens from the cover, the server records the node, the page closes. */
    private static void finishDay(PerusalActivity plan, long me, long node) throws Exception {
        finish(me, node);
        int asked = server.hits("/ugc/daltenix/perusal/level/unlock");
        RunningApp.idle(300);
        plan.viewPager.findViewWithTag(plan.viewPager.getCurrentItem()).findViewById(app.ids.ResourceIds.img_cover).performClick();
        android.content.Intent started = shadowOf(plan).getNextStartedActivity();
        Activity day = RunningApp.open(started);
        assertTrue(RunningApp.waitFor(() -> ViewTree.countTexts(day.getWindow().getDecorView(), "90") > 0, 10_000));
        day.finish();
        shadowOf(plan).receiveResult(started, shadowOf(day).getResultCode(), shadowOf(day).getResultIntent());
        assertTrue("the next day is asked for", RunningApp.waitFor(() -> server.hits("/ugc/daltenix/perusal/level/unlock") > asked, 10_000));
    }

    private static boolean locked(PerusalActivity plan, int page) {
        View stop = plan.viewPager.findViewWithTag(page);
        View lock = stop == null ? null : stop.findViewById(app.ids.ResourceIds.img_lock);
        return lock != null && lock.getVisibility() == View.VISIBLE;
    }

    /** The user finished a node of the path, as the server records it. */
    private static void finish(long uid, long node) {
        JsonObject act = new JsonObject();
        act.addProperty("uid", uid);
        act.addProperty("nodeid", node);
        act.addProperty("score", 90);
        act.addProperty("ct", System.currentTimeMillis() / 1000);
        server.store().add("perusal_acts", act);
    }
}
