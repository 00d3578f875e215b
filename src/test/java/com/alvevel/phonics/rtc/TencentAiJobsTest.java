package com.alvevel.phonics.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.rtc.bridge.SoundPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** The AI teacher's room: the talk scene and the homework scene (as the /course/wake/:scene route opens them). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TencentAiJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static View itemOf(View v, String text) {
        if (v instanceof com.alvevel.phonics.rtc.view.HomeWorkItemView) return shows(v, text) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = itemOf(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Seeds a homework of the signed-in user and opens the homework scene as /course/wake/29 does. */
    private static Activity homeworkScene(String name) throws Exception {
        Store.Account me = RunningApp.signIn(server);
        JsonObject hw = new JsonObject();
        hw.addProperty("uid", me.mid);
        hw.addProperty("name", name);
        hw.addProperty("subject", "math");
        hw.addProperty("subject_text", "数学");
        hw.addProperty("is_finish", false);
        hw.addProperty("take_time", 90);
        hw.add("resources", new JsonArray());
        server.store().add("homeworks", hw);
        Activity main = RunningApp.launch();
        int asked = server.hits("/thunnusapi-a/app/user/homework/list");
        assertTrue(Router.getInstance().open(main, "/course/wake/29"));
        Activity room = RunningApp.next(main);
        RunningApp.waitFor(() -> server.hits("/thunnusapi-a/app/user/homework/list") != asked, 10_000);
        RunningApp.idle(500);
        return room;
    }

    // J156
    @Test
    public void theHomeworkSceneListsTheUsersHomework() throws Exception {
        Activity room = homeworkScene("Maths page 12");
                assertTrue(server.hits("/thunnusapi/app/shell/total/get") > 0);
        assertTrue("the homework is listed", shows(room.getWindow().getDecorView(), "Maths page 12"));
        RunningApp.screenshot(room, "J156-ai-homework");
    }

    // J157
    @Test
    public void aHomeworkIsRenamedThenDeleted() throws Exception {
        Activity room = homeworkScene("Spelling");
        View item = itemOf(room.getWindow().getDecorView(), "Spelling");
        if (item == null) throw new AssertionError("no item for Spelling");
        item.findViewById(com.alvevel.phonics.R.id.ivClose).performClick();
        RunningApp.idle(300);
        ((TextView) room.findViewById(com.alvevel.phonics.R.id.etSearch)).setText("English dictation");
        room.findViewById(com.alvevel.phonics.R.id.tvSave).performClick();
        RunningApp.waitFor(() -> server.hits("/thunnusapi-a/app/user/homework/save") != 0, 10_000);
        RunningApp.idle(300);
        assertTrue(server.store().list("homeworks").toString().contains("English dictation"));
        assertTrue("the list shows the new name", shows(room.getWindow().getDecorView(), "English dictation"));

        int before = server.store().list("homeworks").size();
        item.findViewById(com.alvevel.phonics.R.id.ivMore).performClick();
        RunningApp.waitFor(() -> server.hits("/thunnusapi-a/app/user/homework/delete") != 0, 10_000);
        RunningApp.idle(200);
        assertEquals(before - 1, server.store().list("homeworks").size());
    }

    /** A message of the room's robot as the voice SDK hands it on. */
    private static byte[] robot(int type, int state, boolean end, String text) {
        return ("{\"sender\":\"rtc_robot_1\",\"type\":" + type + ",\"payload\":{\"state\":" + state + ",\"end\":" + end
                + ",\"text\":\"" + text + "\"}}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Whether the view was given the animation of the app's file and has loaded it (until then it holds none). */
    private static boolean plays(LottieAnimationView view, String file) {
        return file.equals(ReflectionHelpers.getField(view, "animationName")) && view.getComposition() != null;
    }

    // J154
    @Test
    public void theTalkSceneStartsAConversationForItsScene() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/course/wake/18"));
        Activity room = RunningApp.next(main);
        RunningApp.waitFor(() -> server.hits("/aicourse/ai/conversation/start") != 0, 10_000);
        RunningApp.screenshot(room, "J154-ai-talk");
        java.util.List<JsonObject> started = server.store().list("conversations");
        JsonObject last = started.get(started.size() - 1);
        assertEquals(started.toString(), 18, last.get("scene").getAsInt());
        assertEquals(me.mid, last.get("uid").getAsLong());
        assertTrue(room.findViewById(com.alvevel.phonics.R.id.btn_finish) != null);

        // the robot thinks, speaks and hands the turn back: the robot's, the teacher's and the listening animations
        // load from the app's files and follow it, and the role-change sound is loaded
        TRTCCloudListener sdk = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "session"), "trtcListener");
        LottieAnimationView robot = room.findViewById(com.alvevel.phonics.R.id.ai_voice_icon);
        LottieAnimationView teacher = room.findViewById(com.alvevel.phonics.R.id.teacher_avatar);
        LottieAnimationView listening = room.findViewById(com.alvevel.phonics.R.id.ai_voice_icon_listen);
        sdk.onEnterRoom(0);
        sdk.onRecvCustomCmdMsg("rtc_robot_1", 1, 1, robot(10001, 2, false, ""));
        assertTrue("thinking", RunningApp.waitFor(() -> plays(robot, "ten_ai_robot_think.json") && plays(teacher, "ten_ai_teacher_head_def.json"), 5_000));
        sdk.onRecvCustomCmdMsg("rtc_robot_1", 1, 2, robot(10001, 3, false, "Hello"));
        assertTrue("speaking: the start clip goes on to the speaking loop",
                RunningApp.waitFor(() -> plays(robot, "ten_ai_robot_say.json") && plays(teacher, "ten_ai_teacher_head_speak.json"), 5_000));
        sdk.onRecvCustomCmdMsg("rtc_robot_1", 1, 3, robot(10000, 0, true, "What is your name?"));
        assertTrue("the user's turn", RunningApp.waitFor(() -> plays(listening, "ten_ai_listening.json") && listening.isShown() && plays(teacher, "ten_ai_teacher_head_def.json"), 5_000));
        assertTrue(RunningApp.waitFor(() -> ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundLoaded"), 5_000));
        RunningApp.screenshot(room, "J154-ai-robot-speaks");
    }
}
