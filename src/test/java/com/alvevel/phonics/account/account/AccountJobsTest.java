package com.alvevel.phonics.account.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.TextVerifyCodeView;
import com.alvevel.phonics.setting.view.SettingsActivityV2;
import com.obvalia.utils.CharUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.account.AccountCenter;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The account screens a signed-in user opens through the account routes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    static Activity settings() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        SettingsActivityV2.start(main, "16");        // as the me tab's settings button does
        return RunningApp.next(main);
    }

    static void waitFor(String path, int hits) throws Exception {
        RunningApp.waitFor(() -> server.hits(path) >= hits, 10_000);
        RunningApp.idle(100);
    }

    static void typeCode(Activity activity, int id, String code) throws Exception {
        ((TextVerifyCodeView) activity.findViewById(id)).inputEdit.setText(code);
        RunningApp.idle(50);
    }

    // J065
    @Test
    public void changingThePasswordNeedsTheSmsCodeOfTheBoundPhone() throws Exception {
        stubserver.Store.Account[] account = new stubserver.Store.Account[1];
        RunningApp.signIn(server);
        account[0] = server.store().accountByPhone("86", RunningApp.PHONE);   // the account the log-in answered
        Activity main = RunningApp.launch();
        com.alvevel.phonics.base.utils.Router.getInstance().open(main, "/account/modify/passwd");
        Activity modify = RunningApp.next(main);
        assertEquals(ModifyPasswordActivityPh.class, modify.getClass());
        TextVerifyCodeView code = modify.findViewById(R.id.input_text_code);
        code.findViewById(R.id.text_right).performClick();               // send the code to the bound phone
        waitFor("/base/account/auth/vcode/get", 1);
        ((EditText) modify.findViewById(R.id.et_password)).setText("Newpass88");
        typeCode(modify, R.id.input_text_code, "000000");                 // a wrong code is refused
        modify.findViewById(R.id.text_confirm).performClick();
        waitFor("/base/account/phone/code/security/check", 1);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("/base/account/password/security/set"));

        typeCode(modify, R.id.input_text_code, server.store().lastCode("86", RunningApp.PHONE));
        RunningApp.screenshot(modify, "J065-modify-password");
        modify.findViewById(R.id.text_confirm).performClick();
        RunningApp.waitFor(() -> modify.isFinishing(), 10_000);
        assertTrue(modify.isFinishing());
        assertEquals(CharUtils.encrypt("Newpass88"), account[0].pw);
    }

    // J066, J060 (security check)
    @Test
    public void changingThePhoneChecksTheOldPhoneThenBindsTheNewOne() throws Exception {
        Activity settings = settings();
        stubserver.Store.Account account = server.store().accountByPhone("86", RunningApp.PHONE);
        settings.findViewById(R.id.vgPhoneNumber).performClick();        // the old phone's code is asked first
        Activity oldCode = LoginJobsTest.nextAfterServer(settings);
        assertEquals(InputVerifyCodeActivityPh.class, oldCode.getClass());
        TextVerifyCodeView sent = oldCode.findViewById(R.id.inputTextCode);
        java.lang.reflect.Field sentAt = TextVerifyCodeView.class.getDeclaredField("sendStartTime");
        sentAt.setAccessible(true);
        sentAt.setLong(sent, System.currentTimeMillis() - 60_000);          // the resend countdown's minute is over
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int checks = server.hits("/base/account/phone/code/security/check");
        typeCode(oldCode, R.id.inputTextCode, "000000");                   // a wrong code is refused ...
        oldCode.findViewById(R.id.textConfirm).performClick();
        waitFor("/base/account/phone/code/security/check", checks + 1);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.findViewById(R.id.text_right).isClickable());      // ... and a new code can be asked for
        typeCode(oldCode, R.id.inputTextCode, server.store().lastCode("86", RunningApp.PHONE));
        oldCode.findViewById(R.id.textConfirm).performClick();

        Activity newPhone = LoginJobsTest.nextAfterServer(oldCode);
        assertEquals(ModifyPhoneNumberActivityPh.class, newPhone.getClass());
        ((InputPhoneNumberView) newPhone.findViewById(R.id.v_input_phone_number)).inputEdit.setText(NEW_PHONE);
        RunningApp.idle(50);
        RunningApp.screenshot(newPhone, "J066-new-phone");
        newPhone.findViewById(R.id.text_confirm).performClick();

        Activity newCode = LoginJobsTest.nextAfterServer(newPhone);
        assertEquals(InputVerifyCodeActivityPh.class, newCode.getClass());
        typeCode(newCode, R.id.inputTextCode, server.store().lastCode("86", NEW_PHONE));
        newCode.findViewById(R.id.textConfirm).performClick();
        RunningApp.waitFor(() -> newCode.isFinishing(), 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(newCode).getResultCode());
        assertEquals(NEW_PHONE, account.phone);
        assertEquals(NEW_PHONE, AccountCenter.getInstance().getPhone());
    }

    static final String NEW_PHONE = "13700000003";

    // J066, asked with the permission: the granted permission starts no one-key bind here
    @Test
    public void grantingThePermissionLeavesTheBindPhoneScreenUnblocked() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        ModifyPhoneNumberActivityPh.routeWithPermission(main, true, 3);
        Activity bind = RunningApp.next(main);
        assertEquals(ModifyPhoneNumberActivityPh.class, bind.getClass());
        assertFalse(cn.cydevex.ui.widget.XCProgressHUD.isShowing(bind));
    }

    // J068
    @Test
    public void theNicknameScreenShowsTheChildsNameAndSavesTheTrimmedEdit() throws Exception {
        RunningApp.signIn(server);
        stubserver.Store.Account account = server.store().accountByPhone("86", RunningApp.PHONE);
        com.google.gson.JsonObject child = new com.google.gson.JsonObject();
        child.addProperty("name", "Lily");
        account.profile.add("child", child);
        Activity main = RunningApp.launch();
        com.alvevel.phonics.base.utils.Router.getInstance().open(main, "/user/modify/username");
        Activity edit = RunningApp.next(main);
        assertEquals(ModifyNickNameActivityV2.class, edit.getClass());
        waitFor("/wechat/wechatcourse/child/profile/get", 1);
        EditText input = edit.findViewById(R.id.etInput);
        assertEquals("Lily", input.getText().toString());

        input.setText("   ");                                              // blank names are refused
        edit.findViewById(R.id.bnNext).performClick();
        RunningApp.idle(100);
        assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("/wechat/wechatcourse/child/profile/set"));

        input.setText("小红小红小红小");                                     // a name of the seven characters allowed
        input.getText().replace(0, input.length(), " Momo ");               // selected whole and typed over
        assertEquals(" Momo ", input.getText().toString());

        input.setText(" Momo ");
        RunningApp.screenshot(edit, "J068-nickname");
        edit.findViewById(R.id.bnNext).performClick();
        waitFor("/wechat/wechatcourse/child/profile/set", 1);
        assertEquals("Momo", account.profile.getAsJsonObject("child").get("name").getAsString());
        assertTrue(edit.isFinishing());
    }
}
