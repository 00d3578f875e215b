package com.alvevel.phonics.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.alvevel.phonics.course.view.CourseItemViewV4;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonParser;
import com.obvalia.utils.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.webview.WebViewActivity;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The prompt a course tap meets on a phone with little memory (the safe version's course tab). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseWarningJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        server.store().add("subjects", JsonParser.parseString("{key:'EN',name:'英语'}").getAsJsonObject());
        server.store().add("courseinfos", JsonParser.parseString("{id:501,name:'Phonics 1',subject:'EN',lock_visible:false,"
                + "btn_url:'/web?url=https%3A%2F%2F127.0.0.1%2Flesson'}").getAsJsonObject());
    }

    // J019
    @Test
    public void onALowMemoryPhoneTheCourseOpensOnlyWhenTheParentGoesOnPastTheWarning() throws Exception {
        RunningApp.signIn(server);
        RunningApp.onlineConfig(server, "safe_version_android", AccountManager.appInfo().channel() + "-1.0");
        Activity main = RunningApp.launch();
        RunningApp.idle(1000);
        Activity course = MainTabs.open(main, "课程");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1024L * 1024 * 1024;
        shadowOf((ActivityManager) course.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        PromptJobsTest.find(course.getWindow().getDecorView(), CourseItemViewV4.class::isInstance).performClick();
        RunningApp.idle(300);
        CourseLowMemoryView warning = shownWarning();
        assertNotNull("the low-memory warning; dialogs " + ShadowDialog.getShownDialogs(), warning);
        RunningApp.screenshot(warning.getRootView(), "J019-low-memory-warning");
        warning.getKnowBtn().performClick();
        RunningApp.idle(300);
        assertNull("'know' only closes", shadowOf(course).getNextStartedActivity());

        PromptJobsTest.find(course.getWindow().getDecorView(), CourseItemViewV4.class::isInstance).performClick();
        RunningApp.idle(300);
        shownWarning().getGoto().performClick();
        RunningApp.idle(300);
        Intent opened = shadowOf(course).getNextStartedActivity();
        assertNotNull("going on opens the course", opened);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static CourseLowMemoryView shownWarning() {
        Dialog last = ShadowDialog.getLatestDialog();
        return last == null || !last.isShowing() ? null
                : (CourseLowMemoryView) PromptJobsTest.find(last.getWindow().getDecorView(), CourseLowMemoryView.class::isInstance);
    }
}
