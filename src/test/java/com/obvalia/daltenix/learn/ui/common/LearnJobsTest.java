package com.obvalia.daltenix.learn.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alvevel.business.util.ThreadUtil;
import com.alvevel.reading.product.ui.pages.DalteNixPagesActivityPh;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;
import com.obvalia.daltenix.ViewTree;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.daltenix.model.DalteNixInfo;
import app.http.client.NetworkTask;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** Reading a picture book page by page: listen, record, the phonics page reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnJobsTest {
    static ApiServer server;
    static long ben;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        book(server, 21, "Owl Moon", 201, "The owl sat still.", "Then it flew away.");
        JsonObject stop = new JsonObject();
        stop.addProperty("level", 1);
        stop.addProperty("sequence", 1);
        stop.addProperty("bookid", 21);
        com.google.gson.JsonArray nodes = new com.google.gson.JsonArray();
        JsonObject node = new JsonObject();
        node.addProperty("id", 101);
        node.addProperty("ntype", 1);
        nodes.add(node);
        stop.add("nodeinfos", nodes);
        server.store().add("perusals", stop);
        ben = Seed.user(server, "13900000021", "Ben");
        Seed.reading(server, 601, ben, 21);
        JsonObject official = new JsonObject();
        official.addProperty("id", 600);
        official.addProperty("uid", ben);
        official.addProperty("bookid", 21);
        official.addProperty("official", true);
        server.store().add("products", official);
        JsonObject word = new JsonObject();
        word.addProperty("word", "the");
        word.addProperty("isfind", true);
        word.addProperty("ukphonetic", "ðə");
        com.google.gson.JsonArray explains = new com.google.gson.JsonArray();
        explains.add("art. this one");
        word.add("explains", explains);
        server.store().add("dictionary", word);
    }

    /**
     * Lets the requests that a test leaves in flight answer, and their results land, within that test:
     * one that reached the main thread in the next test's set-up ran before Robolectric had set up that
     * test's application, and threw there.
     */
    @After
    public void settle() throws Exception {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) NetworkTask.getExecutor();
        for (int round = 0; round < 3; round++) {
            RunningApp.waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty(), 10_000);
            CountDownLatch parsed = new CountDownLatch(1);
            ThreadUtil.normalHandler.post(parsed::countDown);
            parsed.await(10, TimeUnit.SECONDS);
            RunningApp.idle(100);
        }
    }

    /** A book with text whose pages, numbered from firstPage, have the texts given. */
    public static void book(ApiServer server, long id, String title, long firstPage, String... texts) {
        JsonObject book = new JsonObject();
        book.addProperty("bookid", id);
        book.addProperty("title", title);
        book.addProperty("hastext", true);
        server.store().add("books", book);
        for (int i = 0; i < texts.length; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("bookid", id);
            page.addProperty("pageid", firstPage + i);
            page.addProperty("text", texts[i]);
            JsonObject picture = new JsonObject();
            picture.addProperty("origin", "");
            page.add("picture", picture);
            server.store().add("book_pages", page);
        }
    }

    // J230
    @Test
    public void listeningToAReadingShowsTheBooksPages() throws Exception {
        Activity listen = Seed.open(server, "/daltenix/product/601", DalteNixListenerActivity.class);
        RunningApp.screenshot(listen, "J230-listen");
        assertTrue(server.store().requests().toString().contains("/ugc/daltenix/product/productid/page/list"));
        ReadingStaticTextView text = ViewTree.find(listen.getWindow().getDecorView(), ReadingStaticTextView.class);
        assertEquals("The owl sat still.", text.getText().toString());
        android.widget.ImageView control = listen.findViewById(com.alvevel.phonics.R.id.imvControl);
        assertTrue("the play control shows", ((android.graphics.drawable.BitmapDrawable) control.getDrawable()).getBitmap() != null);
    }

    // J230: at the book's end the end page shows the reading's score, its read button and the books the server
    // recommends; a tap on one opens that book
    @Test
    public void theEndPageRecommendsBooksThatATapOpens() throws Exception {
        for (long id = 31; id <= 33; id++) Seed.book(server, id, "Next " + id);
        JsonObject scored = new JsonObject();
        scored.addProperty("id", 602);
        scored.addProperty("uid", ben);
        scored.addProperty("bookid", 21);
        scored.addProperty("score", 88);
        server.store().add("products", scored);
        Activity listen = Seed.open(server, "/daltenix/product/602", DalteNixListenerActivity.class);
        ViewPager pager = ViewTree.find(listen.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        android.widget.TextView title = listen.findViewById(com.alvevel.phonics.R.id.tvRecommendTitle);
        assertTrue("the recommended books show", RunningApp.waitFor(() -> title.getText().length() > 0, 5000));
        RunningApp.screenshot(listen, "J230-end-page");
        assertEquals("88 points", ((android.widget.TextView) listen.findViewById(com.alvevel.phonics.R.id.text_score)).getText().toString());
        assertTrue(listen.findViewById(com.alvevel.phonics.R.id.text_read).isShown());
        listen.findViewById(com.alvevel.phonics.R.id.bvTwo).performClick();
        RunningApp.next(listen);
        assertTrue("the tapped book's pages are asked for", RunningApp.waitFor(() -> server.store().requests().stream().anyMatch(
                q -> q.startsWith("/ugc/daltenix/official/product/bookid/page/list") && q.contains("\"bookid\":32")), 5000));
    }

    // J230: a reading the server does not know opens the screen but shows no page
    @Test
    public void aMissingReadingShowsNoPage() throws Exception {
        Activity listen = Seed.open(server, "/daltenix/product/999", DalteNixListenerActivity.class);
        assertEquals(null, ViewTree.find(listen.getWindow().getDecorView(), ReadingStaticTextView.class));
    }

    // J231
    @Test
    public void recordingABookMakesMyOwnReadingOfIt() throws Exception {
        Activity record = Seed.open(server, "/daltenix/product/record/21", DalteNixReadingActivity.class);
        RunningApp.screenshot(record, "J231-record");
        long me = server.store().accountByPhone("86", RunningApp.PHONE).mid;
        int mine = 0;
        for (JsonObject p : server.store().list("products")) {
            if (p.get("uid").getAsLong() == me && p.get("bookid").getAsLong() == 21) {
                mine++;
                assertFalse(p.get("published").getAsBoolean());
            }
        }
        assertEquals(1, mine);
    }

    // J231: a new score that the end page's check brings is drawn on the publish page that already shows one
    @Test
    public void theEndPageRedrawsANewScore() throws Exception {
        book(server, 25, "Red Kite", 251, "A kite flew.", "It came down.");
        long me = RunningApp.signIn(server).mid;
        JsonObject stored = Seed.recording(server, me, 25, "251", "252");
        stored.addProperty("score", 80);
        stored.addProperty("scoredesc", "Well read");
        Activity record = Seed.open(server, "/daltenix/product/record/25", DalteNixReadingActivity.class);
        android.view.View decor = record.getWindow().getDecorView();
        assertTrue("the pages load", RunningApp.waitFor(() -> ViewTree.find(decor, ViewPager.class) != null
                && ViewTree.find(decor, ViewPager.class).getAdapter() != null
                && ViewTree.find(decor, ViewPager.class).getAdapter().getCount() == 3, 30_000));
        ViewPager pager = ViewTree.find(decor, ViewPager.class);
        int checks = server.hits("/ugc/daltenix/product/complete/check");
        pager.setCurrentItem(2, false);
        assertTrue(RunningApp.waitFor(() -> server.hits("/ugc/daltenix/product/complete/check") > checks, 30_000));
        RunningApp.idle(500);
        android.view.View score = record.findViewById(com.alvevel.phonics.R.id.img_score);
        assertTrue("the score shows", score.isShown());
        stored.addProperty("score", 95);
        shadowOf(score).clearWasInvalidated();
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        assertTrue(RunningApp.waitFor(() -> server.hits("/ugc/daltenix/product/complete/check") > checks + 1, 30_000));
        RunningApp.idle(500);
        assertTrue("the new score is drawn", shadowOf(score).wasInvalidated());
    }

    // J217
    @Test
    public void thePhonicsReaderShowsTheOfficialPages() throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        DalteNixPagesActivityPh.start(main, 21, DalteNixInfo.ScreenOrientation.Vertical);
        Activity pages = RunningApp.next(main);
        assertEquals(DalteNixPagesActivityPh.class, pages.getClass());
        RunningApp.idle(1500);
        RunningApp.screenshot(pages, "J217-phonics-pages");
        assertTrue(server.store().requests().toString().contains("/ugc/daltenix/official/product/bookid/page/list"));
        assertTrue(ViewTree.countTexts(pages.getWindow().getDecorView(), "The owl sat still.") >= 1);
    }

    // J217: while the reader is paused the pending auto flip waits, and it turns the page after resuming
    @Test
    public void thePhonicsReaderTurnsNoPageWhilePaused() throws Exception {
        book(server, 23, "Two Cats", 231, "A cat naps.", "A cat runs.");
        for (JsonObject page : server.store().list("book_pages")) {
            if (page.get("bookid").getAsLong() == 23) page.addProperty("state", 1); // pages that need no recording
        }
        JsonObject official = new JsonObject();
        official.addProperty("uid", ben);
        official.addProperty("bookid", 23);
        official.addProperty("official", true);
        server.store().add("products", official);
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        DalteNixPagesActivityPh.start(main, 23, DalteNixInfo.ScreenOrientation.Vertical);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<DalteNixPagesActivityPh> reader = Robolectric.buildActivity(DalteNixPagesActivityPh.class, intent).setup();
        RunningApp.idle(1500);
        ViewPager pager = ViewTree.find(reader.get().getWindow().getDecorView(), ViewPager.class);
        assertEquals(0, pager.getCurrentItem());
        reader.pause();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
        reader.resume();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
    }

    // J239: listening to the end of a plan day's book reports the day's step done
    @Test
    public void listeningToTheEndReportsThePlanStep() throws Exception {
        Activity listen = Seed.open(server, "/daltenix/product/601?nodeid=101", DalteNixListenerActivity.class);
        ViewPager pager = ViewTree.find(listen.getWindow().getDecorView(), ViewPager.class);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            RunningApp.idle(500);
        }
        RunningApp.idle(1000);
        assertEquals(1, server.hits("/ugc/daltenix/perusal/report/act"));
        assertTrue(server.store().list("perusal_acts").toString().contains("\"nodeid\":101"));
    }


    // J233: tapping a word on a page looks it up
    @Test
    public void tappingAWordLooksItUp() throws Exception {
        Activity listen = Seed.open(server, "/daltenix/product/601", DalteNixListenerActivity.class);
        ReadingStaticTextView text = ViewTree.find(listen.getWindow().getDecorView(), ReadingStaticTextView.class);
        long now = android.os.SystemClock.uptimeMillis();
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 6, 6, 0));
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 6, 6, 0));
        RunningApp.idle(1000);
        RunningApp.screenshot(listen, "J233-word-lookup");
        assertEquals(1, ViewTree.countTexts(listen.getWindow().getDecorView(), "UK ["));
        assertEquals(1, server.hits("/dictionary/query"));
        assertTrue(server.store().requests().toString().contains("\"q\":\"The\""));
    }

    // J232: tap-to-read opens the book's official pages in the app's web page (the bridge is set at the start)
    @Test
    public void tapToReadLoadsTheOfficialPages() throws Exception {
        int asked = server.hits("/ugc/daltenix/official/product/bookid/page/list");
        Activity click = Seed.open(server, "/daltenix/click_read/21", com.obvalia.daltenix.learn.ui.click.DalteNixClickListenerActivity.class);
        RunningApp.screenshot(click, "J232-tap-to-read");
        assertEquals(asked + 1, server.hits("/ugc/daltenix/official/product/bookid/page/list"));
    }

    // J234: the end page's share asks to share the book to WeChat friends or moments; a choice closes the prompt
    @Test
    public void theEndPageAsksToShareToWeChat() throws Exception {
        Activity listen = Seed.open(server, "/daltenix/product/601", DalteNixListenerActivity.class);
        ViewPager pager = ViewTree.find(listen.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        RunningApp.idle(500);
        listen.findViewById(com.alvevel.phonics.R.id.img_share).performClick();
        RunningApp.idle(100);
        com.obvalia.daltenix.learn.ui.end.VXShareDlg ask =
                ViewTree.find(listen.getWindow().getDecorView(), com.obvalia.daltenix.learn.ui.end.VXShareDlg.class);
        assertTrue("the share prompt shows", ask != null);
        RunningApp.screenshot(listen, "J234-share-prompt");
        ask.findViewById(com.alvevel.phonics.R.id.text_left).performClick();
        // the prompt fades out in 300 ms
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(null, ViewTree.find(listen.getWindow().getDecorView(), com.obvalia.daltenix.learn.ui.end.VXShareDlg.class));
    }
}
