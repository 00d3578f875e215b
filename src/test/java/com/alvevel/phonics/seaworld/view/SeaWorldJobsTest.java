package com.alvevel.phonics.seaworld.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvevel.commodity.ui.CommodityTopicListActivity;
import com.alvevel.phonics.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The sea world: the owner's commodity topics, and the way to the commodity list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class SeaWorldJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J125
    @Test
    public void theSeaWorldRouteLoadsTheOwnersTopicsAndItsButtonOpensTheCommodityList() throws Exception {
        Activity sea = RunningApp.openRoute(server, "/commodity/sea/world");
        assertEquals(SeaWorldActivityPh.class, sea.getClass());
        RunningApp.idle(500);
        assertTrue(server.hits("/base/growthsystem/commodity/topic/list") > 0);
        RunningApp.screenshot(sea, "J125-sea-world");
        sea.findViewById(R.id.saveHint).performClick();
        assertEquals(CommodityTopicListActivity.class, RunningApp.activityClass(org.robolectric.Shadows.shadowOf(sea).getNextStartedActivity()));
    }
}
