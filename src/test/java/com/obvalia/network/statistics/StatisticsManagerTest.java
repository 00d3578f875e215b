package com.obvalia.network.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.client.HttpManager;
import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The times of the app's API requests are counted by type and range, and posted to the server
 * once a minute (StatisticsManager.init runs in the start: StartupManager.start).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    // J005
    @Test
    public void aRequestIsCountedAndTheCountsArePostedAfterAMinute() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String api = "https://" + server.host() + "/klian";
        HttpManager.getInstance(app).postJsonWithHeaders(api + "/test/statistics/probe", new JSONObject(), null);
        assertTrue(server.store().list("statistics").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        List<JsonObject> reports = server.store().list("statistics");
        for (int i = 0; i < 200 && reports.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            reports = server.store().list("statistics");
        }
        assertEquals(1, reports.size());

        JsonObject stat = null;
        for (JsonElement s : reports.get(0).getAsJsonArray("statistics")) {
            if (s.getAsJsonObject().get("apiname").getAsString().endsWith("/test/statistics/probe")) {
                stat = s.getAsJsonObject();
            }
        }
        assertEquals(1, stat.get("stype").getAsInt());
        int count = 0;
        for (JsonElement range : stat.getAsJsonArray("stat")) {
            count += range.getAsJsonObject().get("count").getAsInt();
        }
        assertEquals(1, count);
    }
}
