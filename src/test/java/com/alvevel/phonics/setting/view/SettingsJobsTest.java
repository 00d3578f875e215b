package com.alvevel.phonics.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.ViewIds;
import com.alvevel.phonics.base.X5Manager;
import cn.cydevex.webview.WebViewParam;
import com.alvevel.phonics.me.view.MeJobs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import testsupport.RunningApp;

/** Settings, reached from the me tab's parent-control button (a parent answers the number riddle). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends MeJobs {
    static final List<String> NUMS = Arrays.asList("壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖");

    /** Taps the parent-control button and types the three digits the dialog names (or wrong ones). */
    static Activity tapParentControl(Activity meTab, boolean rightAnswer) throws Exception {
        meTab.findViewById(R.id.ivSwitch).performClick();
        RunningApp.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup hints = dialog.findViewById(R.id.inputedHintLinear);
        ViewGroup keys = dialog.findViewById(R.id.flowLayout);
        for (int i = 0; i < 3; i++) {
            int digit = NUMS.indexOf(((TextView) hints.getChildAt(i)).getText().toString()) + 1;
            if (!rightAnswer) digit = digit % 9 + 1;
            keyOf(keys, String.valueOf(digit)).performClick();
        }
        RunningApp.idle(300);
        return meTab;
    }

    static View keyOf(ViewGroup keys, String digit) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View cell = keys.getChildAt(i);
            if (cell instanceof ViewGroup && ((ViewGroup) cell).getChildCount() > 0
                    && digit.contentEquals(((TextView) ((ViewGroup) cell).getChildAt(0)).getText())) {
                return ((ViewGroup) cell).getChildAt(0);
            }
        }
        throw new AssertionError("no key " + digit);
    }

    static Activity openSettings() throws Exception {
        return RunningApp.next(tapParentControl(openMeTab(), true));
    }

    static Store.Account signInWithChild() throws Exception {
        Store.Account me = signIn();
        JsonObject child = new JsonObject();
        child.addProperty("name", "Tom");
        child.addProperty("sex", 0);
        me.profile.add("child", child);
        return me;
    }

    // J175
    @Test
    public void aParentOpensSettingsAndChangesTheChildsGender() throws Exception {
        Store.Account me = signInWithChild();
        Activity settings = openSettings();
        assertEquals(SettingsActivityV2.class, settings.getClass());
        RunningApp.idle(1000);
        RunningApp.screenshot(settings, "J175-settings");
        assertEquals("Tom", ((TextView) settings.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(RunningApp.PHONE, ((TextView) settings.findViewById(R.id.tvPhoneNumber)).getText().toString());

        settings.findViewById(R.id.vgKidSex).performClick();
        RunningApp.idle(300);
        settings.findViewById(R.id.tvFemale).performClick();
        RunningApp.idle(100);
        settings.findViewById(R.id.btnConfirm).performClick();
        RunningApp.idle(1000);
        assertEquals(1, me.profile.getAsJsonObject("child").get("sex").getAsInt());
    }

    // J175: the parent gate
    @Test
    public void aWrongAnswerToTheParentRiddleKeepsSettingsClosed() throws Exception {
        signInWithChild();
        Activity meTab = tapParentControl(openMeTab(), false);
        assertNull(shadowOf(meTab).getNextStartedActivity());
    }

    // J181 + J174: the user's class settings come from the server at start and go back when toggled
    @Test
    public void classSettingsShowTheServersValuesAndStoreAToggle() throws Exception {
        Store.Account me = signInWithChild();
        JsonObject config = new JsonObject();
        config.addProperty("skip_video", "1");
        config.addProperty("autoEndRecognize", "1");   // auto-end of recording forbidden
        me.profile.add("config", config);
        Activity settings = openSettings();
        settings.findViewById(R.id.tvCourseSettings).performClick();
        Activity course = RunningApp.next(settings);
        assertEquals(CourseSettingActivity.class, course.getClass());
        RunningApp.screenshot(course, "J181-course-settings");
        assertTrue(checked(course, R.id.dragProgressSwitch));
        assertTrue(checked(course, R.id.recordAutoStopSwitch));

        boolean before = checked(course, R.id.voiceCallSwitch);
        course.findViewById(R.id.voiceCallSwitch).performClick();
        assertEquals(!before, checked(course, R.id.voiceCallSwitch));
        RunningApp.idle(1000);
        assertEquals(before ? "0" : "1", me.profile.getAsJsonObject("config").get("disable_wakeup_teacher").getAsString());
    }



    // J176
    @Test
    public void checkingForUpdatesAndCompanionAppsLeadToTheNewestVersionNoteAndTheMarket() throws Exception {
        signInWithChild();
        Activity settings = openSettings();
        settings.findViewById(R.id.vgUpdate).performClick();
        assertEquals(settings.getString(R.string.current_version_is_the_newest), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.img_reading).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertTrue(market.getDataString(), market.getDataString().contains("com.alvevel.reading"));
    }

    // J177
    @Test
    public void theWebEngineRowSwitchesBetweenX5AndTheSystemWebView() throws Exception {
        signInWithChild();
        Activity settings = openSettings();
        boolean x5 = X5Manager.INSTANCE.isX5Enabled();
        settings.findViewById(R.id.vgX5Switch).performClick();
        RunningApp.idle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RunningApp.screenshot(settings, "J177-web-engine");
        sheet.findViewById(x5 ? ViewIds.nativeL : ViewIds.x5L).performClick();
        sheet.findViewById(ViewIds.cancel).performClick();
        RunningApp.idle(300);
        assertEquals(!x5, X5Manager.INSTANCE.isX5Enabled());
        assertEquals(settings.getString(x5 ? R.string.closed : R.string.opended),
                ((TextView) settings.findViewById(R.id.tvX5SwitchState)).getText().toString());
    }

    // J177: the sheet's rows come from the builder, which no saved state keeps; a turned screen closes it
    @Test
    public void aTurnedScreenClosesTheWebEngineSheetInsteadOfShowingItEmpty() throws Exception {
        signInWithChild();
        Activity meTab = tapParentControl(openMeTab(), true);
        Intent started = shadowOf(meTab).getNextStartedActivity();
        while (started.getComponent() == null) started = shadowOf(meTab).getNextStartedActivity();
        ActivityController<SettingsActivityV2> settings = Robolectric.buildActivity(SettingsActivityV2.class, started).setup();
        settings.get().findViewById(R.id.vgX5Switch).performClick();
        RunningApp.idle(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settings.recreate();
        RunningApp.idle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // J178
    @Test
    public void privacyPolicyAndRatingOpenTheirPages() throws Exception {
        signInWithChild();
        Activity settings = openSettings();
        settings.findViewById(R.id.tvPrivateText).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals("cn.cydevex.webview.WebViewActivity", policy.getComponent().getClassName());
        assertEquals("https://phonics.example/phonics/classroom/privacy/list.html",
                ((WebViewParam) policy.getSerializableExtra("ext_webview_param")).getUrl());
        settings.findViewById(R.id.tvGoRate).performClick();
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    // J179
    @Test
    public void logOutClearsTheSessionAndTheNetworkToggleIsStored() throws Exception {
        signInWithChild();
        Activity settings = openSettings();
        TextView net = settings.findViewById(R.id.tvNet);
        assertEquals("点击开启", net.getText().toString());
        net.performClick();
        assertEquals("点击关闭", net.getText().toString());
        assertTrue(AppGlobals.getSharedPreferences().getBoolean("FORCE_NET_CONNECT", false));

        settings.findViewById(R.id.tvLogout).performClick();
        RunningApp.idle(1000);
        assertTrue(android.text.TextUtils.isEmpty(app.account.AccountCenter.getInstance().getToken()));
    }

    /** Opens network diagnosis from settings with the online config naming 127.0.0.1 and the download; waits for the end. */
    static Activity diagnose(String download) throws Exception {
        // the hosts to ping and the file to download come from the online config: here the server replacement
        server.store().setConfig(JsonParser.parseString("{\"config\":{\"net_detection\":\"{\\\"domains\\\":[\\\"127.0.0.1\\\"],"
                + "\\\"downloads\\\":[\\\"" + download + "\\\"]}\"}}").getAsJsonObject());
        signInWithChild();
        Activity settings = openSettings();
        settings.findViewById(R.id.tvNetworkDetection).performClick();
        Activity detection = RunningApp.next(settings);
        assertEquals(NetworkDetectionActivity.class, detection.getClass());
        View buttons = detection.findViewById(com.alvevel.network.detection.DetectionViewIds.btnRoot);
        RunningApp.waitFor(() -> buttons.getVisibility() == View.VISIBLE, 30_000);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        return detection;
    }

    static String log(Activity detection) {
        return ((TextView) detection.findViewById(com.alvevel.network.detection.DetectionViewIds.tvResult)).getText().toString();
    }

    // J182
    @Test
    public void networkDiagnosisRunsItsChecksToTheEnd() throws Exception {
        Activity detection = diagnose("https://" + server.host() + "/klian/appconfig/phonics/get");
        RunningApp.screenshot(detection, "J182-network-diagnosis");
        assertTrue(log(detection), log(detection).contains(String.valueOf(app.account.AccountCenter.getInstance().getMid())));
        // the upload test sends the app's own recording (upload_test_record.amr) to the audio upload
        JsonObject sent = server.store().list("uploads").stream().filter(u -> u.get("path").getAsString().equals("/upload/onceaudio"))
                .findFirst().orElseThrow(() -> new AssertionError(log(detection)));
        assertTrue(log(detection), sent.get("size").getAsInt() > 0 && log(detection).contains("upload_test_record.amr    fileSize: " + sent.get("size")));
    }

    // J163: a test download the server refuses is logged with its status, and the diagnosis still ends
    @Test
    public void aRefusedTestDownloadIsLoggedAndTheDiagnosisEnds() throws Exception {
        String missing = "https://" + server.host() + "/_files/no-such-file";
        String log = log(diagnose(missing));
        assertTrue(log, log.contains("Download:  " + missing));
        assertTrue(log, log.contains("404"));
    }

    static String stateOf(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(ViewIds.state)).getText().toString();
    }

    /** Opens account cancellation from settings and asks to cancel: answers the dialog the check opened. */
    static Dialog askToCancel() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.tvLogOffText).performClick();
        Activity logOff = RunningApp.next(settings);
        assertEquals(LogOffActivityPh.class, logOff.getClass());
        logOff.findViewById(R.id.positive).performClick();
        RunningApp.idle(1000);
        RunningApp.screenshot(logOff, "J180-cancel-account");
        return ShadowDialog.getLatestDialog();
    }

    // J180
    @Test
    public void anAccountWithNothingRunningIsCancelledAfterTheSecondConfirmation() throws Exception {
        Store.Account me = signInWithChild();
        askToCancel().findViewById(ViewIds.positive).performClick();
        RunningApp.idle(1000);
        assertTrue(me.profile.get("cancelled").getAsBoolean());
        assertTrue(android.text.TextUtils.isEmpty(app.account.AccountCenter.getInstance().getToken()));
    }

    // J180: a running VIP is a reason the server gives not to cancel; the account stays
    @Test
    public void aRunningVipKeepsTheAccountAndShowsTheReason() throws Exception {
        Store.Account me = signInWithChild();
        me.profile.addProperty("vip_expire_ts", System.currentTimeMillis() + 86_400_000L);
        int cancels = server.hits("/baseapi/base/account/logoff");
        Dialog reasons = askToCancel();
        RunningApp.screenshot(reasons.getWindow().getDecorView(), "J180-cannot-cancel");
        assertNotNull(com.alvevel.phonics.home.MainTabs.showing(reasons.getWindow().getDecorView(), "1、会员权益尚未到期"));
        assertFalse(me.profile.has("cancelled"));
        assertEquals(cancels, server.hits("/baseapi/base/account/logoff"));
    }

    static boolean checked(Activity screen, int row) {
        android.widget.ImageView icon = screen.findViewById(row).findViewById(R.id.switchIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_setting_switch_checked_ph;
    }

}
