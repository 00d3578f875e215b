package com.obvalia.daltenix.learn.ui.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;
import com.obvalia.daltenix.ViewTree;
import com.obvalia.daltenix.base.ui.PicCommonDlg;
import com.obvalia.daltenix.learn.ui.common.LearnJobsTest;
import com.obvalia.daltenix.vip.ui.VipBookTopicListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The guide card a publish of my reading brings up: its picture with the book's cover; a tap opens its route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideCardJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        LearnJobsTest.book(server, 31, "Frog Pond", 311, "A frog sat on a log.", "Then it jumped in.");
    }

    static String picture(int colour, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "https://" + server.host() + "/_files/" + server.store().putFile("card.png", "image/png", png.toByteArray());
    }

    // J226
    @Test
    public void publishingMyReadingShowsTheGuideCardWhoseTapOpensItsRoute() throws Exception {
        long me = RunningApp.signIn(server).mid;
        long readingId = Seed.recording(server, me, 31, "311", "312").get("id").getAsLong();
        JsonObject card = new JsonObject();
        card.addProperty("gtype", "daltenix_common_window_book_reading");
        card.addProperty("pic", picture(0xFF3A7BD5, 600, 400));
        card.addProperty("cover", picture(0xFFE8A33D, 200, 260));
        card.addProperty("route", "/daltenix/vip/topic/list");
        server.store().add("guidecards", card);

        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/daltenix/product/record/31"));
        Activity record = RunningApp.next(main);
        View decor = record.getWindow().getDecorView();
        assertTrue("the pages load", RunningApp.waitFor(() -> ViewTree.find(decor, ViewPager.class) != null
                && ViewTree.find(decor, ViewPager.class).getAdapter() != null
                && ViewTree.find(decor, ViewPager.class).getAdapter().getCount() == 3, 30_000));
        ViewPager pager = ViewTree.find(decor, ViewPager.class);
        pager.setCurrentItem(2, false);
        assertTrue("the end page checks the reading", RunningApp.waitFor(() -> server.hits("/ugc/daltenix/product/complete/check") >= 1, 30_000));
        RunningApp.idle(500);
        record.findViewById(R.id.btnSubmitNew).performClick();
        assertTrue("the card shows", RunningApp.waitFor(() -> ViewTree.find(decor, PicCommonDlg.class) != null
                && ViewTree.find(decor, PicCommonDlg.class).getVisibility() == View.VISIBLE, 30_000));
        assertTrue(server.store().requests().toString().contains("\"gtype\":\"daltenix_common_window_book_reading\""));
        for (JsonObject p : server.store().list("products")) {
            if (p.get("id").getAsLong() == readingId) assertTrue("published", p.get("published").getAsBoolean());
        }
        RunningApp.idle(300);
        RunningApp.screenshot(record, "J226-guide-card");

        ViewTree.find(decor, PicCommonDlg.class).findViewById(R.id.img_bg).performClick();
        assertTrue("the tap is reported", RunningApp.waitFor(() -> server.hits("/ugc/daltenix/guidcard/click") == 1, 30_000));
        JsonObject click = server.store().list("guidecard_clicks").get(0);
        assertEquals("daltenix_common_window_book_reading", click.get("gtype").getAsString());
        assertEquals(2, click.get("act").getAsInt());
        assertEquals(VipBookTopicListActivity.class, RunningApp.next(record).getClass());
    }
}
