package com.alvevel.commodity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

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

/** The collection of achievements: the grid of collectables, the exchange card and who redeemed one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommodityJobsTest {
    static ApiServer server;
    static long ben;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject topic = new JsonObject();
        topic.addProperty("topicid", 1);
        topic.addProperty("name", "Ocean");
        server.store().add("commodity_topics", topic);
        commodity(11, "Sea Turtle", 30);
        commodity(12, "Blue Whale", 500);
        ben = Seed.user(server, "13900000011", "Ben");
        sale(11, ben);
    }

    private static JsonObject commodity(long id, String name, int price) {
        JsonObject c = new JsonObject();
        c.addProperty("commodityid", id);
        c.addProperty("topicid", 1);
        c.addProperty("name", name);
        c.addProperty("price", price);
        c.addProperty("rawprice", price);
        return server.store().add("commodities", c);
    }

    private static void sale(long id, long uid) {
        JsonObject s = new JsonObject();
        s.addProperty("commodityid", id);
        s.addProperty("uid", uid);
        s.addProperty("ct", 1700000000);
        server.store().add("commodity_sales", s);
    }

    /** Signs in with the flowers given and opens the collection as '/daltenix/achievement' does (launch with the user's id). */
    private static Activity openCollection(long flowers) throws Exception {
        stubserver.Store.Account me = RunningApp.signIn(server);
        JsonObject exp = new JsonObject();
        exp.addProperty("remain", flowers);
        me.profile.add("experience", exp);
        Activity main = RunningApp.launch();
        CommodityTopicListActivity.launch(main, me.mid);
        Activity collection = RunningApp.next(main);
        assertEquals(CommodityTopicListActivity.class, collection.getClass());
        RunningApp.idle(1500);
        return collection;
    }

    /** Taps the collectable of the grid that shows the name; returns the exchange card it opened. */
    private static BuyCommodityAlert tapCollectable(Activity collection, String name) throws Exception {
        GridView grid = ViewTree.find(collection.getWindow().getDecorView(), GridView.class);
        View item = null;
        for (int i = 0; i < grid.getChildCount() && item == null; i++) {
            if (ViewTree.countTexts(grid.getChildAt(i), name) > 0) item = grid.getChildAt(i);
        }
        assertNotNull(name + " is in the grid", item);
        item.performClick();
        RunningApp.idle(800);
        BuyCommodityAlert alert = ViewTree.find(collection.getWindow().getDecorView(), BuyCommodityAlert.class);
        assertNotNull("the exchange card opens", alert);
        return alert;
    }

    // J249
    @Test
    public void theCollectionShowsTheTopicsCollectables() throws Exception {
        Activity collection = openCollection(100);
        RunningApp.screenshot(collection, "J249-collection");
        View decor = collection.getWindow().getDecorView();
        assertEquals(1, ViewTree.countTexts(decor, "Sea Turtle"));
        assertEquals(1, ViewTree.countTexts(decor, "Blue Whale"));
        assertTrue(server.hits("/base/growthsystem/commodity/topic/list") >= 1);
        assertTrue(server.hits("/base/growthsystem/commodity/list") >= 1);
    }

    // J250: enough flowers: the exchange is stored and paid; too few: the card says so and nothing is bought
    @Test
    public void aCollectableIsExchangedForFlowers() throws Exception {
        Activity collection = openCollection(100);
        BuyCommodityAlert alert = tapCollectable(collection, "Blue Whale");
        RunningApp.screenshot(collection, "J250-exchange-card-too-few");
        int before = server.store().list("commodity_sales").size();
        alert.findViewById(com.alvevel.phonics.R.id.tvExchange).performClick();
        RunningApp.idle(1000);
        assertEquals(0, server.hits("/base/growthsystem/commodity/buy"));
        assertEquals(before, server.store().list("commodity_sales").size());

        collection = openCollection(100);
        alert = tapCollectable(collection, "Sea Turtle");
        RunningApp.screenshot(collection, "J250-exchange-card");
        alert.findViewById(com.alvevel.phonics.R.id.tvExchange).performClick();
        RunningApp.idle(1500);
        assertEquals(1, server.hits("/base/growthsystem/commodity/buy"));
        long me = server.store().accountByPhone("86", RunningApp.PHONE).mid;
        int mine = 0;
        for (JsonObject s : server.store().list("commodity_sales")) {
            if (s.get("uid").getAsLong() == me && s.get("commodityid").getAsLong() == 11) mine++;
        }
        assertEquals(1, mine);
        assertEquals(70, server.store().account(me).profile.getAsJsonObject("experience").get("remain").getAsLong());
    }

    // J250: a collectable with a poster, on a phone with a camera, is exchanged; its poster picture does not
    // download: the card says so and takes away the waiting overlay it put up
    @Test
    public void aPosterThatDoesNotLoadTakesItsWaitingOverlayAway() throws Exception {
        JsonObject poster = new JsonObject();
        poster.addProperty("origin", "https://" + server.host() + "/_files/octopus-poster.png");
        JsonObject c = commodity(13, "Octopus", 40);
        c.addProperty("useposter", 10);
        c.add("poster", poster);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        Activity collection = openCollection(100);
        BuyCommodityAlert alert = tapCollectable(collection, "Octopus");
        alert.findViewById(com.alvevel.phonics.R.id.tvExchange).performClick();
        RunningApp.idle(1500);
        View posterButton = alert.findViewById(com.alvevel.phonics.R.id.tvPoster);
        assertEquals(View.VISIBLE, posterButton.getVisibility());
        posterButton.performClick();
        View decor = collection.getWindow().getDecorView();
        assertNotNull("the waiting overlay is up", decor.findViewById(com.alvevel.phonics.R.id.viewWavingProcessDialog));
        RunningApp.idle(1500);
        assertEquals(collection.getString(com.alvevel.phonics.R.string.commodity_poster_download_err),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, decor.findViewById(com.alvevel.phonics.R.id.viewWavingProcessDialog));
    }

    // J251
    @Test
    public void theBuyersOfACollectableAreListed() throws Exception {
        Activity buyers = RunningApp.openRoute(server, "/commodity/bought/list/11");
        assertEquals(CommodityBuyListActivity.class, buyers.getClass());
        RunningApp.idle(1500);
        RunningApp.screenshot(buyers, "J251-buyers");
        assertTrue(server.store().requests().toString().contains("/base/growthsystem/commodity/sell/list"));
        assertTrue(ViewTree.countTexts(buyers.getWindow().getDecorView(), "Ben") >= 1);
    }

    // J254: the day's box is offered, opened once (the reward stored, the visit reported), then no longer offered
    @Test
    public void theAchievementBoxOpensOnce() throws Exception {
        JsonObject reward = new JsonObject();
        reward.addProperty("url", "https://cdn.example/shell.png");
        reward.addProperty("text", "Ten shells");
        com.google.gson.JsonArray rewards = new com.google.gson.JsonArray();
        rewards.add(reward);
        JsonObject box = new JsonObject();
        box.addProperty("location", 2);
        box.add("rewards", rewards);
        server.store().add("boxes", box);
        Activity collection = openCollection(0);
        com.alvevel.business.util.openbox.ExpOpenBoxView boxView =
                ViewTree.find(collection.getWindow().getDecorView(), com.alvevel.business.util.openbox.ExpOpenBoxView.class);
        assertNotNull("the box is offered", boxView);
        RunningApp.screenshot(collection, "J254-achievement-box");
        boxView.findViewById(com.alvevel.phonics.R.id.ivBoxClose).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
        RunningApp.idle(1000);
        long me = server.store().accountByPhone("86", RunningApp.PHONE).mid;
        int opened = 0;
        for (JsonObject o : server.store().list("box_opens")) {
            if (o.get("uid").getAsLong() == me && "2".equals(o.get("location").getAsString())) opened++;
        }
        assertEquals(1, opened);
        assertTrue(server.store().requests().toString().contains("/wechat/aibackend/app/levelreport/visit"));

        collection = openCollection(0);
        assertEquals(null, ViewTree.find(collection.getWindow().getDecorView(), com.alvevel.business.util.openbox.ExpOpenBoxView.class));
    }

    // J252, J253: the poster route shows the commodity's poster over the camera; the photo (the frame a camera
    // hands to onPictureTaken, made here: no camera under test) is merged into a poster file that the share
    // screen shows and saves to the pictures folder. J187 is this job under its phonics twin's name: the route
    // '/commodity/poster/make' that MakePosterActivityPh.launchViaRouter opens answers with this screen
    @Test
    public void aPhotoPosterIsMadeAndSaved() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        java.io.File posterFile = new java.io.File("target/screens/poster-source.png");
        posterFile.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(posterFile)) {
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888);
            b.eraseColor(android.graphics.Color.rgb(255, 160, 40));
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.alvevel.commodity.poster.MakePosterActivity.ShareInfo2 info = new com.alvevel.commodity.poster.MakePosterActivity.ShareInfo2();
        info.imageUrl = "file://" + posterFile.getAbsolutePath();
        info.title = "Sea Turtle";
        info.sharePrefix = "Sea Turtle";
        info.scaleX = 0.5;
        info.scaleY = 0.5;
        com.alvevel.commodity.poster.MakePosterActivity.launchByRoute(main, info);
        com.alvevel.commodity.poster.MakePosterActivity make = (com.alvevel.commodity.poster.MakePosterActivity) RunningApp.next(main);
        RunningApp.idle(1500);
        RunningApp.screenshot(make, "J252-make-poster");

        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.BLUE);
        photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        make.onPictureTaken(jpeg.toByteArray(), null);
        Activity share = RunningApp.next(make);
        assertEquals(com.alvevel.commodity.poster.SharePosterActivity.class, share.getClass());
        RunningApp.screenshot(share, "J253-share-poster");

        java.io.File pictures = new java.io.File(com.alvevel.business.app.AppInstanceHolder.instance().getPathManager().getPictureDir()).getParentFile();
        int before = countJpegs(pictures);
        share.findViewById(com.alvevel.phonics.R.id.text_save).performClick();
        RunningApp.idle(300);
        assertEquals(before + 1, countJpegs(pictures));
    }

    private static int countJpegs(java.io.File dir) {
        int n = 0;
        java.io.File[] files = dir == null ? null : dir.listFiles();
        if (files != null) for (java.io.File f : files) {
            if (f.isDirectory()) n += countJpegs(f);
            else if (f.getName().endsWith(".jpg")) n++;
        }
        return n;
    }
}
