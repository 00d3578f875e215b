package com.alvevel.phonics.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.account.InputPhoneNumberView;
import com.alvevel.phonics.base.ViewIds;
import com.alvevel.phonics.base.utils.Router;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.cydevex.webview.WebViewActivity;
import cn.cydevex.webview.WebViewParam;
import com.obvalia.utils.CharUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** Prompts of the base layer as the screens that use them show them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromptJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    /** The log-in screen as a new user reaches it: the landing screen hands "/account/login" to the router. */
    private static Activity openLogin() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("phone", RunningApp.PHONE);
        account.addProperty("pw", CharUtils.encrypt(RunningApp.PASSWORD));
        server.store().seedAccount(account);
        Activity landing = RunningApp.launch();
        Router.getInstance().open(landing, "/account/login");
        return RunningApp.next(landing);
    }

    /** Two fingers on the view, the second lifted after the given hold. */
    private static void twoFingerHold(View view, long holdMs) throws Exception {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (MotionEvent.PointerCoords c : coords) {
            // the middle of the bar, away from its buttons
            c.x = view.getWidth() / 2f;
            c.y = view.getHeight() / 2f;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(0, holdMs, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static TextView textView(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the parental gate's keypad: the written digits it asks for, or each one off by one. */
    static void answerGate(ParentControlDlg gate, boolean right) {
        ViewGroup asked = gate.findViewById(R.id.inputedHintLinear);
        View keypad = gate.findViewById(R.id.flowLayout);
        String digits = "壹贰叁肆伍陆柒捌玖";
        for (int i = 0; i < 3; i++) {
            int d = digits.indexOf(((TextView) asked.getChildAt(i)).getText().toString()) + 1;
            textView(keypad, String.valueOf(right ? d : d % 9 + 1)).performClick();
        }
    }

    // J016
    @Test
    public void aGrownUpEntryOfTheMeTabOpensOnlyAfterTheParentTapsTheWrittenDigits() throws Exception {
        JsonObject entry = new JsonObject();
        entry.addProperty("is_auth", true);
        entry.addProperty("name", "Parent settings");
        entry.addProperty("url", "/app/setting");
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject group = new JsonObject();
        group.addProperty("category_type", "mine_entry");
        group.add("resources_list", entries);
        server.store().add("mypage", group);
        Activity me = RunningApp.openTab(RunningApp.signedInMain(server), "tab_my");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        find(me.getWindow().getDecorView(), com.alvevel.phonics.me.view.MineEnterItemViewV2.class::isInstance).performClick();
        RunningApp.idle(300);
        ParentControlDlg gate = (ParentControlDlg) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ParentControlDlg.class::isInstance);
        RunningApp.screenshot(me, "J016-parental-gate");
        // a wrong answer keeps the entry shut
        answerGate(gate, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(me).getNextStartedActivity());
        answerGate(gate, true);
        RunningApp.idle(300);
        assertEquals("com.alvevel.phonics.setting.view.SettingsActivityV2", shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }


    // J035
    @Test
    public void aTwoFingerHoldOnTheLogInBarOpensTheEnvironmentSheet() throws Exception {
        Activity login = openLogin();
        View bar = login.findViewById(R.id.navigation_bar);
        View decor = login.getWindow().getDecorView();

        twoFingerHold(bar, 300);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("a short hold opens nothing", textView(decor, "打开无埋点统计提示"));

        twoFingerHold(bar, 1200);
        TextView statistics = textView(decor, "打开无埋点统计提示");
        RunningApp.screenshot(login, "J035-environment-sheet");
        statistics.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("key_show_statistics", false));
    }

    // J027
    @Test
    public void theEnvironmentSheetTogglesTheDebugEntryWhosePanelListsItsActions() throws Exception {
        Activity login = openLogin();
        View bar = login.findViewById(R.id.navigation_bar);
        View decor = login.getWindow().getDecorView();
        twoFingerHold(bar, 1200);
        textView(decor, "debug入口可见性").performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("ph_debug_enter_visibility", false));

        textView(decor, "DEBUG").performClick();
        RunningApp.idle(200);
        RunningApp.screenshot(login, "J027-debug-panel");
        assertEquals(View.VISIBLE, ((View) textView(decor, "切换环境").getParent()).getVisibility());
        assertTrue(textView(decor, "退出登录").isShown());

        // the same choice again hides the entry
        twoFingerHold(bar, 1200);
        textView(decor, "debug入口可见性").performClick();
        assertNull(textView(decor, "DEBUG"));
    }

    // J015
    @Test
    public void logInWaitsForThePrivacyAgreementAndItsLinksOpenThePolicyPages() throws Exception {
        Activity login = openLogin();
        ((InputPhoneNumberView) login.findViewById(R.id.ipt_phone)).setInput(RunningApp.PHONE);
        ((InputView) login.findViewById(R.id.ipt_password)).setInput(RunningApp.PASSWORD);
        BottomPracyView agreement = login.findViewById(R.id.vg_agreement);
        int before = server.hits("/account/login");

        login.findViewById(R.id.textConfirm).performClick();
        RunningApp.idle(300);
        assertEquals(View.VISIBLE, agreement.getHint().getVisibility());
        assertEquals("no log-in before the agreement", before, server.hits("/account/login"));
        RunningApp.screenshot(login, "J015-privacy-agreement");

        agreement.findViewById(ViewIds.privateText).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(((WebViewParam) page.getExtras().get("ext_webview_param")).getUrl().contains("privacy"));

        agreement.findViewById(ViewIds.yesOrNo).performClick();
        assertEquals(View.INVISIBLE, agreement.getHint().getVisibility());
        login.findViewById(R.id.textConfirm).performClick();
        RunningApp.idle(1500);
        assertEquals(before + 1, server.hits("/account/login"));
    }
}
