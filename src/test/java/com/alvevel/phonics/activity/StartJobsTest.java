package com.alvevel.phonics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import cn.cydevex.splash.SplashManager;
import stubserver.ApiServer;
import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 96; y++) {
                picture.setRGB(x, y, 0x2E7D32);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        server.route("/ad/splash.png", r -> {
            r.answerBytes(png.toByteArray(), "image/png");
            return null;
        });
        JsonObject material = new JsonObject();
        material.addProperty("material_type", 1);
        material.addProperty("style_type", 1);
        material.addProperty("url", "https://" + server.host() + "/klian/ad/splash.png");
        JsonArray materials = new JsonArray();
        materials.add(material);
        JsonObject ad = new JsonObject();
        ad.addProperty("adType", 1);
        ad.addProperty("ad_id", 7);
        ad.addProperty("click_url", "/app/setting");
        ad.add("material_list", materials);
        server.store().add("ads", ad);
    }

    // J001: an image advert fetched at one start shows at the next; a tap opens its route after main.
    @Test
    public void theSplashAdvertFetchedAtOneStartShowsAtTheNextAndATapOpensItsRoute() throws Exception {
        RunningApp.signIn(server);

        assertEquals("MainActivity", RunningApp.launch().getClass().getSimpleName());
        SplashManager ads = SplashManager.getInstance();
        RunningApp.waitFor(() -> ads.existSplashData() && ads.getSplashImagePicture().isFileCached(), 10_000);
        assertTrue(server.hits("/ad/splash.png") > 0);

        Context app = ApplicationProvider.getApplicationContext();
        Activity splash = RunningApp.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View image = splash.findViewById(com.alvevel.phonics.R.id.imgSplashImage);
        RunningApp.screenshot(splash, "J001-splash-advert");
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        RunningApp.idle(100);
        java.util.List<String> started = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        assertTrue(started.toString(), started.contains("MainActivity") && started.contains("SettingsActivityV2"));
    }

    // J004: the start installs the patch loader; a process that loaded patch 42 reports it once.
    @Test
    public void theStartInstallsThePatchLoaderAndReportsALoadedPatchOnce() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        assertTrue(com.tencent.tinker.lib.tinker.Tinker.with(app).isTinkerInstalled());
        app.getSharedPreferences("common", 0).edit().putLong("patch_load_id", 42).commit();
        com.alvevel.phonics.hotfix.HotfixManager.init(app);
        com.alvevel.phonics.hotfix.HotfixManager.init(app);
        RunningApp.idle(500);
        assertEquals(1, server.hits("/statistics/report"));
        String report = server.store().requests().stream().filter(r -> r.startsWith("/statistics/report")).findFirst().get();
        assertTrue(report, report.contains("\"hotfixid\":\"42\"") && report.contains("\"status\":\"3\""));
    }
}
