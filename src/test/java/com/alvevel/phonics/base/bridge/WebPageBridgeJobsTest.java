package com.alvevel.phonics.base.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.base.voice.WebAudioRecorder;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URLEncoder;

import cn.cydevex.webview.BaseWebView;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** What an in-app web page asks of the app through its bridge: cached API answers, its recordings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebPageBridgeJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject module = new JsonObject();
        module.addProperty("title", "Phonics A");
        server.store().add("home_index_modules", module);
    }

    /** The page the /web?url= route opens from the main screen of a signed-in user. */
    public static Activity openPage(ApiServer server) throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Router.getInstance().open(main, "/web?url=" + URLEncoder.encode("https://" + server.host() + "/_files/page.html", "utf-8"));
        return RunningApp.next(main);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page calls module.method through the bridge; returns the answer the app sends back to it. */
    public static String call(Activity page, String module, String method, JSONObject params) throws Exception {
        BaseWebView web = find(page.getWindow().getDecorView(), BaseWebView.class);
        JSONObject call = new JSONObject().put("callId", "mbridge." + System.nanoTime()).put("module", module).put("method", method).put("params", params);
        web.getmBridge().jsBridge.call(call.toString());
        android.webkit.WebView system = find(web, android.webkit.WebView.class);
        String before = shadowOf(system).getLastEvaluatedJavascript();
        RunningApp.waitFor(() -> !java.util.Objects.equals(before, shadowOf(system).getLastEvaluatedJavascript()), 10_000);
        return shadowOf(system).getLastEvaluatedJavascript();
    }

    // J026
    @Test
    public void aClearsTheRecordingsThePageNamesAndThoseOlderThanAWeek() throws Exception {
        Activity page = openPage(server);
        File dir = new File(WebAudioRecorder.getRecordDir());
        dir.mkdirs();
        File named = new File(dir, "named.amr"), old = new File(dir, "old.amr"), kept = new File(dir, "kept.amr");
        for (File f : new File[]{named, old, kept}) assertTrue(f.createNewFile() || f.exists());
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);

        String answer = call(page, "audio", "clearRecordAudios", new JSONObject().put("paths", new org.json.JSONArray().put("named.amr")));
        assertTrue(answer, answer.contains("\"ret\":0"));
        assertFalse(named.exists());
        assertFalse(old.exists());
        assertTrue(kept.exists());
        RunningApp.screenshot(page, "J026-web-page");
    }

    // J025
    @Test
    public void bTheHomeIndexComesFromTheCacheWhenTheServerCannotAnswer() throws Exception {
        Activity page = openPage(server);
        JSONObject ask = new JSONObject().put("url", "/wechat/aibackend/app/index").put("params", "{}");
        call(page, "ai", "requestApiFromCache", ask);
        RunningApp.waitFor(() -> server.hits("/wechat/aibackend/app/index") != 0, 10_000);
        RunningApp.idle(500);

        JsonObject later = new JsonObject();
        later.addProperty("title", "Phonics B");
        server.store().add("home_index_modules", later);
        server.close();
        String answer = call(page, "ai", "requestApiFromCache", ask);
        assertTrue(answer, answer.contains("\"ret\":0") && answer.contains("Phonics A"));
        assertFalse(answer, answer.contains("Phonics B"));
    }
}
