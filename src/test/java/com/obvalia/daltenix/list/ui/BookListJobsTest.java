package com.obvalia.daltenix.list.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;
import com.obvalia.daltenix.ViewTree;
import com.obvalia.daltenix.vip.ui.VipBookTopicDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The VIP topic book list, opened from the main screen by its route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookListJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        String[][] books = {{"1", "Cat Nap", "A", "9"}, {"2", "Dog Day", "A", "9"}, {"3", "Owl Night", "B", "0"}};
        for (String[] b : books) {
            JsonObject book = new JsonObject();
            book.addProperty("bookid", Long.parseLong(b[0]));
            book.addProperty("title", b[1]);
            book.addProperty("difficulty", b[2]);
            book.addProperty("topicid", Long.parseLong(b[3]));
            server.store().add("books", book);
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("topicid", 9);
        topic.addProperty("title", "Animal friends");
        topic.addProperty("bigname", "Animal friends");
        topic.addProperty("serie", "Level A");
        server.store().add("topics", topic);
        JsonObject theme = new JsonObject();
        theme.addProperty("themeid", 5);
        theme.addProperty("name", "Bedtime stories");
        server.store().add("themes", theme);
    }

    // J235
    @Test
    public void theLevelListOpensOnTheRecommendedThemes() throws Exception {
        Activity list = Seed.open(server, "/daltenix/difficulty/list", BookDifficultyListActivity.class);
        RunningApp.idle(500);
        RunningApp.screenshot(list, "J235-difficulty-list");
        assertTrue(server.hits("/ugc/daltenix/theme/recommend/list") >= 1);
        assertEquals(1, ViewTree.countTexts(list.getWindow().getDecorView(), "Bedtime stories"));
        // a new install's level strip: the levels that come with the app (no level list downloaded)
        assertEquals(4, ((RecyclerView) list.findViewById(app.core.picturebook.R.id.difficulty_list)).getAdapter().getItemCount());
        assertEquals(1, ViewTree.countTexts(list.getWindow().getDecorView(), "Level A"));
        assertEquals("each level has its own place on the strip", 1, ViewTree.countTexts(list.getWindow().getDecorView(), "Level D"));
    }

    // J247: the topic opens on its books, under its title, filter and counts
    @Test
    public void aVipTopicLinkOpensTheTopicAndAsksForItsBooks() throws Exception {
        Activity topic = RunningApp.openRoute(server, "/daltenix/vip/list/9");
        assertEquals(VipBookTopicDetailActivity.class, topic.getClass());
        RunningApp.idle(2000);
        RunningApp.screenshot(topic, "J247-vip-topic");
        assertTrue(server.store().requests().toString().contains("/ugc/daltenix/vip/topic/book/list"));
        cn.cydevex.ui.widget.queryview.QueryGridView books = topic.findViewById(com.alvevel.phonics.R.id.qvBooks);
        assertEquals("the topic's two books", 2, ((android.widget.GridView) books.getRefreshableView()).getCount());
        // the filter ("All") lies apart from the read and listened counts; the books lie under them
        Rect filter = new Rect(), counts = new Rect(), grid = new Rect();
        assertTrue(topic.findViewById(com.alvevel.phonics.R.id.tvBookSelect).getGlobalVisibleRect(filter));
        assertTrue(topic.findViewById(com.alvevel.phonics.R.id.tvLearnInfo).getGlobalVisibleRect(counts));
        assertTrue(topic.findViewById(com.alvevel.phonics.R.id.qvBooks).getGlobalVisibleRect(grid));
        assertFalse("\"All\" lies over the counts", Rect.intersects(filter, counts));
        assertTrue("the books lie under the counts", grid.top >= counts.bottom);
    }
}
