package com.alvevel.phonics.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.course.view.CourseItemViewV4;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.obvalia.utils.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** Unlocking a parent-locked course on the safe version's course tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockCourseJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    /** The course tab of the safe version with one course that the parent locked. */
    private static Activity lockedCourseTab(String unlockText) throws Exception {
        Store.Account me = RunningApp.signIn(server);
        if (unlockText != null) {
            RunningApp.onlineConfig(server, "safe_version_android", AccountManager.appInfo().channel() + "-1.0", "PHCourseUnlockAlertDes", unlockText);
        } else {
            RunningApp.onlineConfig(server, "safe_version_android", AccountManager.appInfo().channel() + "-1.0");
        }
        if (server.store().list("courseinfos").isEmpty()) {
            server.store().add("subjects", JsonParser.parseString("{key:'EN',name:'英语'}").getAsJsonObject());
            server.store().add("courseinfos", JsonParser.parseString("{id:502,name:'Phonics 2',subject:'EN',lock_visible:true,lock:false}").getAsJsonObject());
        }
        JsonArray locked = new JsonArray();
        locked.add("502");
        me.profile.add("locked_courses", locked);
        Activity main = RunningApp.launch();
        RunningApp.idle(1000);
        return MainTabs.open(main, "课程");
    }

    /** The view of that type in the dialogs shown, the newest first. */
    private static View inDialogs(Class<?> type) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = PromptJobsTest.find(shown.get(i).getWindow().getDecorView(), type::isInstance);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the course and answers the parental gate; the unlock prompt it leads to. */
    private static LockCourseDlg askToUnlock(Activity course) throws Exception {
        PromptJobsTest.find(course.getWindow().getDecorView(), CourseItemViewV4.class::isInstance).performClick();
        RunningApp.idle(300);
        PromptJobsTest.answerGate((ParentControlDlg) inDialogs(ParentControlDlg.class), true);
        RunningApp.idle(500);
        LockCourseDlg prompt = (LockCourseDlg) inDialogs(LockCourseDlg.class);
        assertNotNull("the unlock prompt; dialogs " + ShadowDialog.getShownDialogs(), prompt);
        return prompt;
    }

    // J018
    @Test
    public void theParentConfirmsUnlockingWithTheConfigsWarningAndTheServerUnlocksIt() throws Exception {
        Activity course = lockedCourseTab("Lessons start tomorrow");
        LockCourseDlg prompt = askToUnlock(course);
        assertEquals("确认解锁课程吗？", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        assertEquals("Lessons start tomorrow", ((TextView) prompt.findViewById(R.id.subTitle)).getText().toString());
        RunningApp.screenshot(prompt.getRootView(), "J018-unlock-prompt");
        prompt.findViewById(R.id.rightBtn).performClick();
        RunningApp.idle(800);
        assertEquals(1, server.hits("/wechat/wechatcourse/course/unlocking"));
        assertFalse(server.store().accountByPhone("86", RunningApp.PHONE).profile.getAsJsonArray("locked_courses").contains(new com.google.gson.JsonPrimitive("502")));
    }

    // J018: no warning in the config shows the built-in one; cancel unlocks nothing
    @Test
    public void withoutAConfiguredWarningTheBuiltInOneShowsAndCancelKeepsTheLock() throws Exception {
        Activity course = lockedCourseTab(null);
        int before = server.hits("/wechat/wechatcourse/course/unlocking");
        LockCourseDlg prompt = askToUnlock(course);
        assertEquals("该课程未解锁，解锁后明天开始更新,一旦课程开始解锁，会计入课程消耗阶段",
                ((TextView) prompt.findViewById(R.id.subTitle)).getText().toString());
        prompt.findViewById(R.id.leftBtn).performClick();
        RunningApp.idle(300);
        assertEquals(before, server.hits("/wechat/wechatcourse/course/unlocking"));
        assertFalse(prompt.isShown());
    }
}
