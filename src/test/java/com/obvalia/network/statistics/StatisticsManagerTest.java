package com.obvalia.network.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.http.client.HttpManager;
import stubserver.ApiServer;

/**
 * J005: the times of the app's API requests are counted by type and range, and posted to the
 * server once a minute. Set up as the start does it (StatisticsManager.init with the API base URL).
 * The app's own Application needs the whole start chain, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsManagerTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start().pointAppHere();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void aRequestIsCountedAndTheCountsArePostedAfterAMinute() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String api = "https://" + server.host() + "/klian";
        StatisticsManager.init(app, api, null);

        HttpManager.getInstance(app).postJsonWithHeaders(api + "/appconfig/phonics/get", new JSONObject(), null);
        assertTrue(server.store().list("statistics").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        List<JsonObject> reports = server.store().list("statistics");
        for (int i = 0; i < 200 && reports.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            reports = server.store().list("statistics");
        }
        assertEquals(1, reports.size());

        JsonArray statistics = reports.get(0).getAsJsonArray("statistics");
        assertEquals(1, statistics.size());
        JsonObject stat = statistics.get(0).getAsJsonObject();
        assertEquals(1, stat.get("stype").getAsInt());
        assertTrue(stat.get("apiname").getAsString().endsWith("/appconfig/phonics/get"));
        int count = 0;
        for (JsonElement range : stat.getAsJsonArray("stat")) {
            count += range.getAsJsonObject().get("count").getAsInt();
        }
        assertEquals(1, count);
    }
}
