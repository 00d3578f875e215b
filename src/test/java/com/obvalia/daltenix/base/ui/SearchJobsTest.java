package com.obvalia.daltenix.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.obvalia.daltenix.ViewTree;

import app.ids.ResourceIds;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** Searching books and users: the search screen opened from the main screen by its route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        for (String title : new String[]{"The Red Hen", "Hen and Fox", "Big Hen", "Little Hen", "Blue Sky"}) {
            JsonObject b = new JsonObject();
            b.addProperty("bookid", server.store().list("books").size() + 1);
            b.addProperty("title", title);
            b.addProperty("level", 1);
            server.store().add("books", b);
        }
        JsonObject level = new JsonObject();
        level.addProperty("level", 1);
        level.addProperty("name", "Level A");
        server.store().add("difficulties", level);
    }

    private Activity searchFor(String word) throws Exception {
        Activity search = RunningApp.openRoute(server, "/daltenix/search");
        assertEquals(SearchBookAndUserActivity.class, search.getClass());
        ViewTree.find(search.getWindow().getDecorView(), EditText.class).setText(word);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RunningApp.idle(1500);
        return search;
    }

    // J224: up to three books show, with a "more" row
    @Test
    public void typingAWordShowsTheFirstThreeMatchingBooks() throws Exception {
        Activity search = searchFor("hen");
        RunningApp.screenshot(search, "J224-search");
        assertTrue(server.store().requests().toString().contains("\"key\":\"hen\""));
        assertEquals(3, ViewTree.countTexts(search.findViewById(ResourceIds.vgBookContent), "Hen"));
        assertEquals(View.VISIBLE, search.findViewById(ResourceIds.vgBookMore).getVisibility());

        // J225: "more" lists every matching book
        search.findViewById(ResourceIds.vgBookMore).performClick();
        Activity more = RunningApp.next(search);
        assertEquals(SearchBookAndUserMoreActivity.class, more.getClass());
        RunningApp.idle(1500);
        RunningApp.screenshot(more, "J225-search-more");
        assertEquals(4, ViewTree.countTexts(more.getWindow().getDecorView(), "Hen"));
    }

    // J224: a word that matches nothing says so
    @Test
    public void aWordWithoutMatchesShowsNoResult() throws Exception {
        Activity search = searchFor("zebra");
        assertEquals(View.VISIBLE, search.findViewById(ResourceIds.tvNoResult).getVisibility());
        assertEquals(View.GONE, search.findViewById(ResourceIds.vgBookMore).getVisibility());

        // a word that then matches books shows the divider again
        ViewTree.find(search.getWindow().getDecorView(), EditText.class).setText("hen");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RunningApp.idle(1500);
        assertEquals(View.VISIBLE, search.findViewById(ResourceIds.viewDivider).getVisibility());
    }

    // J225: "more" searches the very word typed, "&" and spaces included
    @Test
    public void moreKeepsAWordWithAnAmpersand() throws Exception {
        for (int i = 1; i <= 3; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("bookid", server.store().list("books").size() + 1);
            b.addProperty("title", "Fish & Chips " + i);
            b.addProperty("level", 1);
            server.store().add("books", b);
        }
        Activity search = searchFor("fish & chips");
        search.findViewById(ResourceIds.vgBookMore).performClick();
        Activity more = RunningApp.next(search);
        RunningApp.idle(1500);
        assertEquals("fish & chips", ViewTree.find(more.getWindow().getDecorView(), EditText.class).getText().toString());
        assertEquals(3, ViewTree.countTexts(more.getWindow().getDecorView(), "Chips"));
    }
}
