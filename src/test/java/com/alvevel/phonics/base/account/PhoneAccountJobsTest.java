package com.alvevel.phonics.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.account.LoginActivityPh;
import com.alvevel.phonics.base.ViewIds;
import com.alvevel.phonics.device.WechatApi;
import com.alvevel.phonics.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The account data layer's code request as the app reaches it: the log-in screen's WeChat button,
 * then WeChat's answer to WXEntryActivity, which LoginManager (serverLogin) hands to CodeRequester /
 * CodeRequestConfig / SendCodeTask (the other screens of this layer, PhInputVerifyCodeActivity and
 * LoginVerifyCodeActivity, are started by nothing).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAccountJobsTest {
    static final String CODE_PATH = "/base/account/vcode/get";
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    /** WeChat's log-in answer, handed to the app's callback activity as the SDK's handleIntent hands it on. */
    static void answerFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.transaction = "login" + System.currentTimeMillis();   // as WechatApi.sendLoginRequest names it
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    static void waitHits(int n) throws Exception {
        RunningApp.waitFor(() -> server.hits(CODE_PATH) >= n, 20_000);
        RunningApp.idle(100);
    }

    // J014
    @Test
    public void theWeChatLogInAnswerOfTheLogInScreenAsksTheServerForTheCode() throws Exception {
        com.alvevel.phonics.app.AppGlobals.getAppLike().logout();
        Activity landing = RunningApp.launch();
        landing.findViewById(R.id.text_login_phone).performClick();
        Activity login = RunningApp.next(landing);
        assertEquals(LoginActivityPh.class, login.getClass());
        login.findViewById(ViewIds.yesOrNo).performClick();
        login.findViewById(R.id.weChatLogin).performClick();
        RunningApp.screenshot(login, "J014-wechat-login");

        int before = server.hits(CODE_PATH);
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        waitHits(before + 1);
        assertTrue(server.store().requests().toString(), server.store().requests().stream().anyMatch(r -> r.startsWith(CODE_PATH)
                && r.contains("\"phone\":\"wx-code-1\"") && r.contains("\"vtype\":\"easy_login\"")
                && r.contains("\"area\":\"" + WechatApi.getAppId() + "\"")));
        assertEquals(before + 1, server.hits(CODE_PATH));   // answered: not asked again
    }

    // J014: a cancelled answer sends nothing; a refusal for frequency is not retried, any other refusal once
    @Test
    public void refusedCodeRequestsAreRetriedOnlyWhenNotRefusedForFrequency() throws Exception {
        RunningApp.launch();
        int before = server.hits(CODE_PATH);
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, "wx-code-2");
        RunningApp.idle(300);
        assertEquals(before, server.hits(CODE_PATH));

        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-3");
        waitHits(before + 1);
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-3");   // again within the interval: refused (-4)
        waitHits(before + 2);
        RunningApp.idle(500);
        assertEquals(before + 2, server.hits(CODE_PATH));

        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "");             // no code: refused (-7), asked once more
        waitHits(before + 4);
        assertEquals(before + 4, server.hits(CODE_PATH));
    }
}
