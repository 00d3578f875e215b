package com.alvevel.phonics.rtc.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import cn.cydevex.webview.BaseWebView;
import com.alvevel.phonics.aicamera.AppPage;
import common.push.client.action.PushActions;

import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** A web page of the app starts, ends and hands over the AI teacher's voice sessions (RtcWebBridge). */
@RunWith(RobolectricTestRunner.class)
public class RtcWebJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    static JsonObject lastConversation() {
        List<JsonObject> all = server.store().list("conversations");
        return all.get(all.size() - 1);
    }

    // J159
    @Test
    public void aPageStartsOneAiConversationAndEndsIt() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        BaseWebView page = AppPage.open(RunningApp.launch(), "https://" + server.host() + "/_files/ai-talk.html");
        int started = server.store().list("conversations").size();
        String answer = AppPage.call(page, "ai", "RTCWake", "{\"scene\":21,\"unitid\":\"u7\"}");
        assertEquals(started + 1, server.store().list("conversations").size());
        JsonObject task = lastConversation();
        assertEquals(21, task.get("scene").getAsInt());
        assertEquals("u7", task.get("unitid").getAsString());
        assertEquals(me.mid, task.get("uid").getAsLong());
        // the voice room is a stand-in (no TRTC SDK app id): after the task's answer the page is told the talk stopped
        assertEquals("setAiState({\"state\":0})", answer);

        answer = AppPage.call(page, "ai", "RTCExit", "{}");
        assertTrue(answer, answer.contains("\"ret\":0"));
        RunningApp.waitFor(() -> !task.get("running").getAsBoolean(), 10_000);
        assertTrue("the server task is stopped", !task.get("running").getAsBoolean());
    }

    // J159: push 30017 ends the session of its task, and only that one
    @Test
    public void aPushStopsTheSessionOfItsTaskOnly() throws Exception {
        BaseWebView page = AppPage.open(RunningApp.signedInMain(server), "https://" + server.host() + "/_files/ai-talk.html");
        AppPage.call(page, "ai", "RTCWake", "{\"scene\":21}");
        JsonObject task = lastConversation();
        push(30017, new JSONObject().put("task_id", "another-task"));
        assertTrue(task.get("running").getAsBoolean());
        push(30017, new JSONObject().put("task_id", task.get("task_id").getAsString()));
        RunningApp.waitFor(() -> !task.get("running").getAsBoolean(), 10_000);
        assertTrue("the pushed task is stopped", !task.get("running").getAsBoolean());
    }

    static long pushId = 9000;

    static void push(int type, JSONObject data) throws Exception {
        byte[] payload = new JSONObject().put("type", type).put("data", data).toString().getBytes("UTF-8");
        Intent intent = new Intent(PushActions.messageAction()).putExtra("aid", ++pushId).putExtra("msg_id", pushId)
                .putExtra("dt", 2).putExtra("data", payload);
        LocalBroadcastManager.getInstance(PushActions.context).sendBroadcast(intent);
        RunningApp.idle(300);
    }

    // J155
    @Test
    public void aPageOpensOralPracticeWithItsUnit() throws Exception {
        BaseWebView page = AppPage.open(RunningApp.signedInMain(server), "https://" + server.host() + "/_files/ai-talk.html");
        AppPage.call(page, "ai", "rtcOral", "{\"scene\":30,\"book_id\":12,\"id\":34}");
        Intent oral = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(com.alvevel.phonics.rtc.TencentAiActivity.class.getName(), oral.getComponent().getClassName());
        JSONObject param = new JSONObject(oral.getStringExtra("ARG_ORAL_PARAM"));
        assertEquals(30, param.getInt("scene"));
        assertEquals(12, param.getInt("book_id"));
        assertEquals(34, param.getInt("id"));
    }
}
