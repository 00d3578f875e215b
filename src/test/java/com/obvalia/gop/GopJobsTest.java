package com.obvalia.gop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;


import cn.cydevex.webview.BaseWebView;
import com.alvevel.phonics.aicamera.AppPage;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** Scoring what the child says, as a lesson page asks for it through the app's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class GopJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J145
    @Test
    public void aWordToScoreIsAnsweredWithTheEnginesNoModelError() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity main = RunningApp.signedInMain(server);
        BaseWebView page = AppPage.open(main, "https://" + server.host() + "/_files/lesson.html");

        // The native engine (library "gop") is not shipped: it has no model, and says so to the page.
        String answer = AppPage.call(page, "audio", "startNativeScore", "{\"content\":\"apple\",\"language\":\"en\"}");
        assertTrue(answer, answer.contains("\"ret\":-30001"));
        // no text to score: refused before the engine
        answer = AppPage.call(page, "audio", "startNativeScore", "{\"language\":\"en\"}");
        assertTrue(answer, answer.contains("\"ret\":-29999"));
    }
}
