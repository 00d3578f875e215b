package com.alvevel.phonics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.phonics.R;
import com.alvevel.phonics.course.lesson.WebOpener;
import com.alvevel.phonics.home.MainTabs;
import com.alvevel.phonics.webview.WebBridgeJobsTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvalia.utils.AccountManager;

import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.WebViewActivity;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * A lesson opened from the course list: the logo splash (PhonicsSplashHelper, the web page screen's
 * lifecycle observer set at the start) covers the lesson page until the logo video has played.
 * The video frame is hardware: the test hands the logo view its surface as the system would; the
 * logo video itself is not in the checkout (a placeholder raw file: the player reports an error,
 * which ends the splash as a finished video does).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonSplashJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        server.store().add("subjects", JsonParser.parseString("{\"key\":\"EN\",\"name\":\"英语\"}").getAsJsonObject());
        String lesson = "/web?url=" + URLEncoder.encode("https://" + server.host() + "/_files/lesson.html?id=1", "utf-8");
        JsonObject course = JsonParser.parseString("{\"id\":501,\"name\":\"自然拼读\",\"subject\":\"EN\",\"is_play\":true}").getAsJsonObject();
        course.addProperty("btn_url", lesson);
        server.store().add("courseinfos", course);
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    // J271
    @Test
    public void aLessonFromTheCourseListOpensUnderTheLogoSplash() throws Exception {
        RunningApp.signIn(server);
        // the course list with lesson buttons is the 'safe version' course tab (the online config names this channel and version)
        server.store().setConfig(JsonParser.parseString("{\"config\":{\"safe_version_android\":\""
                + AccountManager.appInfo().channel() + "-1.0\"}}").getAsJsonObject());
        // a phone with 4 GB (Robolectric reports none: a 'low-memory device' would get the low-memory notice first)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Activity main = RunningApp.launch();
        RunningApp.idle(1000);
        Activity course = MainTabs.open(main, "课程");
        RunningApp.screenshot(course, "J271-course-tab");
        assertEquals(com.alvevel.phonics.course.view.CourseActivityV3.class, course.getClass());
        MainTabs.tap(course.getWindow().getDecorView(), "自然拼读");
        Activity page = RunningApp.next(course);
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        RunningApp.idle(200);
        View splash = page.findViewById(R.id.layout_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("fragment_splash"));
        assertFalse("the next page opens without a splash", WebOpener.INSTANCE.getOpening());
        RunningApp.screenshot(page, "J271-lesson-splash");

        // the page's video-end call waits while the splash is up; a course transition does not end it before the logo
        BaseWebView wv = WebBridgeJobsTest.webView(page);
        wv.getmBridge().jsBridge.call("{\"callId\":\"v1\",\"module\":\"aiCourse\",\"method\":\"videoPlayCompletion\",\"params\":{}}");
        JSONObject transition = WebBridgeJobsTest.call(wv, "aiCourse", "courseListTranstionCompletion", "{}");
        assertEquals(0, transition.getInt("ret"));
        assertEquals(View.VISIBLE, splash.getVisibility());

        // the logo view gets its surface; the (placeholder) video ends, the splash goes and the page's call is answered
        TextureView texture = (TextureView) find(splash, TextureView.class);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        RunningApp.idle(300);
        assertEquals(View.GONE, splash.getVisibility());
        assertNull(((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("fragment_splash"));
        assertEquals(true, WebBridgeJobsTest.lastScript(wv).contains("\"callId\":\"v1\",\"ret\":0"));
    }
}
