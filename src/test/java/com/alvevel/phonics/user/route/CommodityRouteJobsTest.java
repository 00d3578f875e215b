package com.alvevel.phonics.user.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.alvevel.commodity.ui.BuyCommodityAlert;
import com.alvevel.commodity.ui.CommodityBuyListActivity;
import com.alvevel.commodity.ui.CommodityTopicListActivity;
import com.alvevel.phonics.R;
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

/** The achievement album reached through the phonics route registrar ('/daltenix/achievement'): the library screens run it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommodityRouteJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject topic = new JsonObject();
        topic.addProperty("topicid", 2);
        topic.addProperty("name", "Forest");
        server.store().add("commodity_topics", topic);
        JsonObject c = new JsonObject();
        c.addProperty("commodityid", 21);
        c.addProperty("topicid", 2);
        c.addProperty("name", "Red Fox");
        c.addProperty("price", 40);
        c.addProperty("rawprice", 40);
        server.store().add("commodities", c);
        JsonObject sale = new JsonObject();
        sale.addProperty("commodityid", 21);
        sale.addProperty("uid", Seed.user(server, "13900000031", "Dora"));
        sale.addProperty("ct", 1700000000);
        server.store().add("commodity_sales", sale);
    }

    /** Signs in, starts the app and opens the album by its route, as the me page and the sea world do. */
    private static Activity openAlbum() throws Exception {
        Activity album = RunningApp.openRoute(server, "/daltenix/achievement");
        assertEquals(CommodityTopicListActivity.class, album.getClass());
        RunningApp.waitFor(() -> ViewTree.countTexts(album.getWindow().getDecorView(), "Red Fox") != 0, 20_000);
        return album;
    }

    // J184: the route opens the signed-in user's album with the server's collectables
    @Test
    public void theAchievementRouteOpensTheSignedInUsersAlbum() throws Exception {
        Activity album = openAlbum();
        RunningApp.screenshot(album, "J184-achievement-album");
        assertEquals(1, ViewTree.countTexts(album.getWindow().getDecorView(), "Red Fox"));
        long me = server.store().accountByPhone("86", RunningApp.PHONE).mid;
        assertTrue(server.store().requests().toString().contains("\"owner\":" + me));
    }

    // J185, J186: a collectable's card shows who has it; tapping them opens the list of buyers
    @Test
    public void theCardsBuyersOpenTheBuyerList() throws Exception {
        Activity album = openAlbum();
        GridView grid = ViewTree.find(album.getWindow().getDecorView(), GridView.class);
        View fox = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (ViewTree.countTexts(grid.getChildAt(i), "Red Fox") > 0) fox = grid.getChildAt(i);
        }
        assertNotNull(fox);
        fox.performClick();
        BuyCommodityAlert card = null;
        View buyers = null;
        for (int i = 0; i < 200 && (buyers == null || !buyers.hasOnClickListeners()); i++) {
            RunningApp.idle(100);
            card = ViewTree.find(album.getWindow().getDecorView(), BuyCommodityAlert.class);
            buyers = card == null ? null : card.findViewById(R.id.vgUsers);
        }
        assertTrue("the card lists the buyers", buyers != null && buyers.hasOnClickListeners());
        RunningApp.screenshot(album, "J185-commodity-card");
        buyers.performClick();
        Activity list = RunningApp.open(shadowOf(album).getNextStartedActivity());
        assertEquals(CommodityBuyListActivity.class, list.getClass());
        RunningApp.waitFor(() -> ViewTree.countTexts(list.getWindow().getDecorView(), "Dora") != 0, 20_000);
        RunningApp.screenshot(list, "J186-buyers");
        assertEquals(1, ViewTree.countTexts(list.getWindow().getDecorView(), "Dora"));
    }
}
