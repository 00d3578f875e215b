package com.alvevel.phonics.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.ViewIds;
import com.alvevel.phonics.me.view.MeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.webview.WebViewParam;
import testsupport.RunningApp;

/**
 * Privacy settings, from the settings row (settings through the me tab's parent gate). A class of its
 * own: the screen asks and opens through the Application the app holds from its first start, so it
 * must be this JVM's only start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacySettingsJobsTest extends MeJobs {

    // J183: each permission's state, the system page for a missing one; more than five taps on the foot open the scanner
    @Test
    public void privacySettingsShowThePermissionsAndHideTheScanner() throws Exception {
        SettingsJobsTest.signInWithChild();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity settings = SettingsJobsTest.openSettings();
        settings.findViewById(R.id.tvPrivateSettingText).performClick();
        Activity privacy = RunningApp.next(settings);
        assertEquals(PrivateSettingActivity.class, privacy.getClass());
        RunningApp.screenshot(privacy, "J183-privacy-settings");
        assertEquals("已开启", SettingsJobsTest.stateOf(privacy, R.id.micPhone));
        assertEquals("去设置", SettingsJobsTest.stateOf(privacy, R.id.tvCamera));

        privacy.findViewById(R.id.tvCamera).findViewById(ViewIds.state).performClick();
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:" + privacy.getPackageName(), system.getDataString());
        // back from the system page
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(privacy);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(privacy);
        RunningApp.idle(100);
        assertEquals("asked once and still refused", "已关闭", SettingsJobsTest.stateOf(privacy, R.id.tvCamera));

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        View foot = privacy.findViewById(R.id.bottom);
        for (int i = 0; i < 5; i++) foot.performClick();
        assertNull("five taps open nothing", shadowOf(privacy).getNextStartedActivity());
        foot.performClick();
        Intent scan = shadowOf(privacy).getNextStartedActivityForResult().intent;
        assertEquals("com.yzq.zxinglibrary.android.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(privacy).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "https://phonics.example/debug.html"));
        Intent page = shadowOf(privacy).getNextStartedActivity();
        assertEquals("https://phonics.example/debug.html", ((WebViewParam) page.getSerializableExtra("ext_webview_param")).getUrl());
    }
}
