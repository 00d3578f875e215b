package com.alvevel.phonics.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.aicamera.AppPage;
import com.google.gson.JsonObject;

import cn.cydevex.webview.BaseWebView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.alvevel.phonics.base.X5Manager;
import com.alvevel.phonics.course.audio.WebGlSupportChecker;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** What a lesson page (opened by the app's "/web?url=" route) asks of the course bridges: recording speech, uploading study audio. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonAudioJobsTest {
    static ApiServer server;
    static int calls;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject heard = new JsonObject();
        heard.addProperty("text", "I like apples");
        server.store().add("transcripts", heard);
        // the microphone hears silence at its real pace: 2048 bytes of 16 kHz 16-bit mono every 64 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, 2048);
                try {
                    Thread.sleep(64);
                } catch (InterruptedException e) {
                    return 0;
                }
                return n;
            }
        });
    }

    static BaseWebView lesson() throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppPage.open(main, "https://" + server.host() + "/_files/lesson.html");
    }

    /** The page's mbridge.call; the app's answer to it (waits up to 20 s), or null when none came. */
    static JSONObject call(BaseWebView page, String module, String method, String params) throws Exception {
        String id = "c" + (++calls);
        page.getmBridge().jsBridge.call("{\"callId\":\"" + id + "\",\"module\":\"" + module + "\",\"method\":\"" + method
                + "\",\"params\":" + params + "}");
        return answer(page, id, 20000);
    }

    static JSONObject answer(BaseWebView page, String id, long ms) throws Exception {
        for (long waited = 0; waited < ms; waited += 100) {
            RunningApp.idle(100);
            String js = AppPage.lastScript(page);
            if (js.contains("\"callId\":\"" + id + "\"")) {
                return new JSONObject(js.substring(js.indexOf(".callback(") + 10, js.length() - 1));
            }
        }
        return null;
    }

    // J088
    @Test
    public void aLessonRecordsTheChildAndGetsTheRecognisedText() throws Exception {
        BaseWebView page = lesson();
        // stopping before any recording is refused; a cancelled take is not uploaded
        assertEquals("录音未开始", call(page, "audio", "stopRecord_audioToText", "{}").getString("msg"));
        page.getmBridge().jsBridge.call("{\"callId\":\"gone\",\"module\":\"audio\",\"method\":\"startRecord_audioToText\",\"params\":{\"onlyAsr\":1}}");
        RunningApp.idle(300);
        assertEquals(0, call(page, "audio", "cancelRecord_audioToText", "{}").getInt("ret"));
        assertEquals(0, server.hits("/upload/onceaudio/notrans"));

        // speech to text: the take is uploaded, the server's recognition answers the page
        page.getmBridge().jsBridge.call("{\"callId\":\"asr\",\"module\":\"audio\",\"method\":\"startRecord_audioToText\",\"params\":{\"onlyAsr\":1}}");
        RunningApp.idle(900);
        JSONObject text = new JSONObject(call(page, "audio", "stopRecord_audioToText", "{}").getJSONObject("data").getString("params"));
        assertEquals("I like apples", text.getString("text"));
        assertTrue(text.getString("cdnUrl").contains("/_files/"));
        assertEquals(1, server.hits("/upload/onceaudio/notrans"));

        // a question for the robot: the take and the page's params are posted together
        page.getmBridge().jsBridge.call("{\"callId\":\"ask\",\"module\":\"audio\",\"method\":\"startRecord_audioToText\",\"params\":{\"lesson_id\":\"42\"}}");
        RunningApp.idle(900);
        JSONObject asked = new JSONObject(call(page, "audio", "stopRecord_audioToText", "{}").getJSONObject("data").getString("params"));
        assertEquals("42", asked.getString("lesson_id"));
        assertEquals(1, server.store().list("robotquestions").size());
        RunningApp.screenshot(page.getRootView(), "J088-lesson-record");

        // the page keeps a value on the device and reads it back
        call(page, "core", "saveDisk", "{\"key\":\"lesson_step\",\"value\":\"3\"}");
        assertEquals("3", call(page, "core", "readDisk", "{\"key\":\"lesson_step\"}").getJSONObject("data").getString("value"));
    }

    // J089
    @Test
    public void aStudyAnswerIsUploadedAndItsResultPosted() throws Exception {
        BaseWebView page = lesson();
        File audio = File.createTempFile("answer", ".wav");
        Files.write(audio.toPath(), new byte[] {82, 73, 70, 70, 0, 0, 0, 0});
        // without the recording's path the page is refused
        assertEquals(-1, call(page, "ai", "uploadRecordInfo", "{\"requestBody\":{\"audio_list\":[{\"qid\":1}]}}").getInt("ret"));

        JSONObject queued = call(page, "ai", "uploadRecordInfo", "{\"path\":\"" + audio.getPath()
                + "\",\"requestBody\":{\"lesson_id\":7,\"audio_list\":[{\"qid\":1}]}}");
        assertEquals(0, queued.getInt("ret"));
        for (int i = 0; i < 200 && server.store().list("audioresults").isEmpty(); i++) RunningApp.idle(100);
        JsonObject posted = server.store().list("audioresults").get(0);
        assertEquals("7", posted.get("lesson_id").getAsString());
        String userAudio = posted.getAsJsonArray("audio_list").get(0).getAsJsonObject().get("user_audio").getAsString();
        assertTrue(userAudio.contains("/_files/"));
        assertEquals(1, server.hits("/upload/onceaudio"));
        RunningApp.screenshot(page.getRootView(), "J089-lesson-upload");

        // a recording that is no longer on the device is not uploaded: nothing more is posted
        call(page, "ai", "uploadRecordInfo", "{\"path\":\"/no/such.wav\",\"requestBody\":{\"audio_list\":[{\"qid\":2}]}}");
        RunningApp.idle(1500);
        assertEquals(1, server.hits("/upload/onceaudio"));
        assertEquals(1, server.store().list("audioresults").size());
    }

    // J090
    @Test
    @Config(qualifiers = "large")
    public void aTabletWithoutX5AsksAHiddenPageForWebGlAndKeepsItsAnswer() throws Exception {
        X5Manager.INSTANCE.setX5Enabled(false);
        try {
            RunningApp.signIn(server);
            Activity main = RunningApp.launch();
            WebGlSupportChecker checker = WebGlSupportChecker.getInstance();
            java.lang.reflect.Field probeField = WebGlSupportChecker.class.getDeclaredField("webView");
            probeField.setAccessible(true);
            android.webkit.WebView probe = (android.webkit.WebView) ((BaseWebView) probeField.get(checker)).getView();
            assertEquals("file:///android_asset/Web_Gl.html", shadowOf(probe).getLastLoadedUrl());
            assertTrue(shadowOf(probe).getJavascriptInterface("android") == checker);
            try {
                checker.isSupported();
                throw new AssertionError("no answer yet");
            } catch (Exception expected) {
                // the page has not answered
            }
            // the page's script answers through the "android" object, on the bridge's own thread: no WebGL;
            // the hidden page is let go on the main thread
            Thread bridge = new Thread(checker::unSupportWebGL);
            bridge.start();
            bridge.join();
            RunningApp.idle(100);
            assertEquals(false, checker.isSupported());
            assertEquals(null, probeField.get(checker));
            // a later check answers at once with the kept answer
            boolean[] answer = {true};
            checker.checkSupport(main, supported -> answer[0] = supported);
            assertEquals(false, answer[0]);
        } finally {
            X5Manager.INSTANCE.setX5Enabled(true);
        }
    }
}
