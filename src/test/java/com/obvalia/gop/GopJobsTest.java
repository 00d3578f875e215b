package com.obvalia.gop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import cn.cydevex.webview.BaseWebView;
import com.alvevel.phonics.aicamera.AppPage;
import com.alvevel.phonics.base.utils.Router;

import java.net.URLEncoder;
import java.util.Arrays;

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

    // J145: the app asks the child for the microphone before scoring; the page is told when it is refused,
    // and a request without the text to score is refused before the engine
    @Test
    public void aWordToScoreAsksForTheMicrophoneFirst() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Router.getInstance().open(main, "/web?url=" + URLEncoder.encode("https://" + server.host() + "/_files/lesson.html", "utf-8"));
        Activity web = RunningApp.next(main);
        BaseWebView page = AppPage.find(web.getWindow().getDecorView(), BaseWebView.class);

        AppPage.call(page, "audio", "startNativeScore", "{\"content\":\"apple\",\"language\":\"en\"}");
        String[] asked = shadowOf(web).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        web.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        RunningApp.idle(300);
        assertTrue(AppPage.lastScript(page), AppPage.lastScript(page).contains("\"ret\":-29998"));

        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String answer = AppPage.call(page, "audio", "startNativeScore", "{\"language\":\"en\"}");
        assertTrue(answer, answer.contains("\"ret\":-29999"));
    }
}
