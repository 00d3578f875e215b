package com.alvevel.phonics.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.GridView;

import com.alvevel.business.util.abtest.AbTestManager;
import com.alvevel.commodity.ui.BuyCommodityAlert;
import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.me.view.MeJobs;
import com.google.gson.JsonParser;
import com.obvalia.daltenix.ViewTree;
import com.obvalia.utils.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Store;
import testsupport.RunningApp;

/** The start's registrations: A/B test assignment ( the app's start reports the signed-in account's register time, and features ask for their variant) and the commodity action. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbTestJobsTest extends MeJobs {

    // J165 + J045
    @Test
    public void aSignedInUserIsReportedAndGetsOneStableVariant() throws Exception {
        Store.Account me = signIn();
        RunningApp.launch();
        String member = String.valueOf(AccountManager.getUserInfo().getUserId());
        assertEquals(String.valueOf(me.mid), member);
        String variant = AbTestManager.getInstance().getVariant("home_style", member);
        assertTrue(variant, variant.equals("A") || variant.equals("B"));
        assertEquals(variant, AbTestManager.getInstance().getVariant("home_style", member));
    }

    // J045: a client the app never reported has no experiment
    @Test
    public void anUnreportedClientGetsNoVariant() throws Exception {
        signIn();
        RunningApp.launch();
        assertEquals("unknown", AbTestManager.getInstance().getVariant("home_style", "someone-else"));
    }

    // J164: the action bound at start for the collection's "earn more": too few flowers to exchange a collectable,
    // and its card's button switches the main screen to the class tab
    @Test
    public void tooFewFlowersForACollectableOpenTheClassTab() throws Exception {
        server.store().add("commodity_topics", JsonParser.parseString("{\"topicid\":1,\"name\":\"Ocean\"}").getAsJsonObject());
        server.store().add("commodities", JsonParser.parseString("{\"commodityid\":12,\"topicid\":1,\"name\":\"Whale\",\"price\":500,\"rawprice\":500}").getAsJsonObject());
        signIn().profile.add("experience", JsonParser.parseString("{\"remain\":100}"));
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/daltenix/achievement"));
        View collection = RunningApp.next(main).getWindow().getDecorView();
        RunningApp.idle(1500);
        GridView grid = ViewTree.find(collection, GridView.class);
        View whale = grid.getChildAt(grid.getChildCount() - 1);   // after the header
        assertEquals(1, ViewTree.countTexts(whale, "Whale"));
        whale.performClick();
        RunningApp.idle(800);
        ViewTree.find(collection, BuyCommodityAlert.class).findViewById(R.id.tvExchange).performClick();
        RunningApp.idle(300);
        assertEquals(MainActivity.Companion.getTabCourseTag(), ((TabActivity) main).getTabHost().getCurrentTabTag());
    }
}
