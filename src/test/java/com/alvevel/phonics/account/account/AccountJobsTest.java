package com.alvevel.phonics.account.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.TextVerifyCodeView;
import com.obvalia.utils.CharUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    static void waitFor(String path, int hits) throws Exception {
        for (int i = 0; i < 200 && server.hits(path) < hits; i++) RunningApp.idle(25);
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
        for (int i = 0; i < 200 && !modify.isFinishing(); i++) RunningApp.idle(25);
        assertTrue(modify.isFinishing());
        assertEquals(CharUtils.encrypt("Newpass88"), account[0].pw);
    }

}
