package com.alvevel.phonics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.account.AccountCenter;

import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** Pushes the server sends reach the app's own handlers through the push connection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    private static void push(String json) {
        server.store().add("pushes", JsonParser.parseString(json).getAsJsonObject());
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            RunningApp.idle(50);
        }
    }

    private static List<Notification> notifications() {
        Context app = ApplicationProvider.getApplicationContext();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    // J258
    @Test
    public void anAccountPushUpdatesTheSignedInAccount() throws Exception {
        RunningApp.signedInMain(server);
        push("{\"type\":3001,\"data\":{\"name\":\"Bella\"}}");
        waitFor(() -> "Bella".equals(AccountCenter.getInstance().getName()));
        assertEquals("Bella", AccountCenter.getInstance().getName());
    }

    // J258: a route push over another tab than home becomes a notice that opens the main screen on the route
    @Test
    public void aRoutePushShowsANoticeThatOpensTheRouteOnTheMainScreen() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        MainTabs.open(main, "课程");
        int before = notifications().size();
        push("{\"type\":2023,\"data\":{\"title\":\"New lesson\",\"route\":\"/course/home?id=7\",\"msgid\":9,\"msg\":{\"content\":\"Lesson 7 is ready\"}}}");
        waitFor(() -> notifications().size() > before);
        Notification notice = notifications().get(notifications().size() - 1);
        assertEquals("Lesson 7 is ready", notice.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("/course/home?id=7", opens.getStringExtra("route"));
        RunningApp.screenshot(main, "J258-push-main");
    }

    // J258: an earlier route notice still opens its own route after a later one arrives
    @Test
    public void anEarlierRouteNoticeKeepsItsOwnRoute() throws Exception {
        MainTabs.open(RunningApp.signedInMain(server), "课程");
        int before = notifications().size();
        push("{\"type\":2023,\"data\":{\"route\":\"/course/home?id=5\",\"msgid\":5}}");
        waitFor(() -> notifications().size() > before);
        Notification first = notifications().get(notifications().size() - 1);
        push("{\"type\":2023,\"data\":{\"route\":\"/course/home?id=6\",\"msgid\":6}}");
        waitFor(() -> notifications().size() > before + 1);
        assertEquals("/course/home?id=5", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("route"));
    }

    // J258: on the home tab the same push refreshes home instead of showing a notice
    @Test
    public void aRoutePushOnTheHomeTabRefreshesHome() throws Exception {
        MainTabs.open(RunningApp.signedInMain(server), "首页");
        int notices = notifications().size();
        int loads = server.hits("/wechat/aibackend/app/homepage/v3");
        push("{\"type\":2023,\"data\":{\"route\":\"/course/home?id=8\"}}");
        waitFor(() -> server.hits("/wechat/aibackend/app/homepage/v3") > loads);
        RunningApp.idle(300);
        assertTrue(server.hits("/wechat/aibackend/app/homepage/v3") > loads);
        assertEquals(notices, notifications().size());
    }

    // J259
    @Test
    public void anOfflinePackagePushAsksForThatProjectsPackagesAtOnce() throws Exception {
        RunningApp.signedInMain(server);
        waitFor(() -> server.hits("/base/app/h5/package/list") > 0);
        int asked = server.hits("/base/app/h5/package/list");
        // a push of the type without a project id asks nothing
        push("{\"type\":41001,\"data\":{}}");
        push("{\"type\":41001,\"data\":{\"projectid\":\"reading\"}}");
        waitFor(() -> server.hits("/base/app/h5/package/list") > asked);
        RunningApp.idle(200);
        assertEquals(asked + 1, server.hits("/base/app/h5/package/list"));
        String last = server.store().requests().stream().filter(r -> r.startsWith("/base/app/h5/package/list "))
                .reduce((a, b) -> b).orElse("");
        assertTrue(last, last.contains("\"pushprojectid\":\"reading\""));
    }
}
