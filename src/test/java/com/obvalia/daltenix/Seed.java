package com.obvalia.daltenix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** What the tests store in the server replacement before the app asks for it. */
public final class Seed {
    private Seed() {
    }

    public static void book(ApiServer server, long id, String title) {
        JsonObject b = new JsonObject();
        b.addProperty("bookid", id);
        b.addProperty("title", title);
        server.store().add("books", b);
    }

    /** Another user; returns the user's id. */
    public static long user(ApiServer server, String phone, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("area", "86");
        a.addProperty("phone", phone);
        a.addProperty("name", name);
        return server.store().seedAccount(a).mid;
    }

    /** A published reading of a book by a user. */
    public static void reading(ApiServer server, long id, long uid, long bookid) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("uid", uid);
        p.addProperty("bookid", bookid);
        p.addProperty("published", true);
        server.store().add("products", p);
    }

    /** An unpublished recording of a book by a user, a short record for each page; returns the stored reading. */
    public static JsonObject recording(ApiServer server, long uid, long bookid, String... pageids) {
        JsonObject reading = new JsonObject();
        reading.addProperty("uid", uid);
        reading.addProperty("bookid", bookid);
        reading.addProperty("published", false);
        JsonObject pages = new JsonObject();
        for (String pageid : pageids) {
            JsonObject record = new JsonObject();
            record.addProperty("url", "https://" + server.host() + "/_files/rec" + pageid + ".mp3");
            record.addProperty("duration", 3);
            pages.add(pageid, record);
        }
        reading.add("pages", pages);
        return server.store().add("products", reading);
    }

    /** Signs in, starts the app and hands the route to the app's router from the main screen; returns the screen it opened. */
    public static Activity open(ApiServer server, String route, Class<? extends Activity> expected) throws Exception {
        Activity screen = RunningApp.openRoute(server, route);
        assertEquals(expected, screen.getClass());
        RunningApp.idle(1500);
        return screen;
    }
}
