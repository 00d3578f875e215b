package com.alvevel.phonics.account.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.account.landing.LoginQrCodeActivityPh;
import com.alvevel.phonics.base.ViewIds;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.account.AccountCenter;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The log-in screens a new user reaches from the landing screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    /** Each test starts as a new user (the account state is the process's, as on a device). */
    @Before
    public void signedOut() {
        com.alvevel.phonics.app.AppGlobals.getAppLike().logout();
    }

    static stubserver.Store.Account seedAccount() {
        com.google.gson.JsonObject account = new com.google.gson.JsonObject();
        account.addProperty("area", "86");
        account.addProperty("phone", RunningApp.PHONE);
        account.addProperty("pw", com.obvalia.utils.CharUtils.encrypt(RunningApp.PASSWORD));
        account.addProperty("name", "Amy");
        return server.store().seedAccount(account);
    }

    /** The landing screen a new user reaches from the launcher. */
    static Activity landing() throws Exception {
        return RunningApp.launch();
    }

    /** Hands the result the child finished with back to the activity that started it. */
    static void returnResult(Activity parent, Activity child) {
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits for the HTTP answers until the activity starts another one, then opens that one. */
    static Activity nextAfterServer(Activity from) throws Exception {
        RunningApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000);
        return RunningApp.next(from);
    }

    static void waitFinished(Activity activity) throws Exception {
        RunningApp.waitFor(() -> activity.isFinishing(), 10_000);
        assertTrue(activity.getClass().getSimpleName() + " finished; toast " + ShadowToast.getTextOfLatestToast()
                + "; server " + server.store().requests(), activity.isFinishing());
    }

    static void type(Activity activity, int inputId, String text) {
        ((com.alvevel.phonics.base.view.InputView) activity.findViewById(inputId)).inputEdit.setText(text);
    }

    // J056, J057
    @Test
    public void phoneAndPasswordLogInFromTheLandingScreenLeadsToTheMainTabs() throws Exception {
        seedAccount();
        Activity landing = landing();
        landing.findViewById(R.id.text_login_phone).performClick();
        Activity login = RunningApp.next(landing);
        assertEquals(LoginActivityPh.class, login.getClass());
        type(login, R.id.ipt_phone, RunningApp.PHONE);
        type(login, R.id.ipt_password, RunningApp.PASSWORD);
        RunningApp.screenshot(login, "J057-login");

        login.findViewById(R.id.textConfirm).performClick();   // agreement not ticked: nothing sent
        RunningApp.idle(300);
        assertEquals(0, server.hits("/account/login"));

        login.findViewById(ViewIds.yesOrNo).performClick();
        type(login, R.id.ipt_password, "wrong-one");                 // a wrong password is refused and shown
        login.findViewById(R.id.textConfirm).performClick();
        RunningApp.waitFor(() -> server.hits("/account/login") != 0, 10_000);
        RunningApp.idle(200);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        type(login, R.id.ipt_password, RunningApp.PASSWORD);
        RunningApp.idle(50);
        login.findViewById(R.id.textConfirm).performClick();
        RunningApp.waitFor(() -> login.isFinishing(), 10_000);
        assertEquals(2, server.hits("/account/login"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountCenter.getInstance().getUserId() > 0);

        returnResult(landing, login);
        Activity main = RunningApp.next(landing);
        assertEquals(MainActivity.class, main.getClass());
    }

    // J059, J060, J062, J051
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)   // legacy graphics: the profile step decodes the avatar PNG file this test writes
    public void aNewPhoneRegistersWithTheSmsCodeAndItsProfile() throws Exception {
        Activity landing = landing();
        Router.getInstance().open(landing, "/account/register/phone", new RouteParams().put("request_code", 11));
        Activity phoneScreen = RunningApp.next(landing);
        assertEquals(InputPhoneNumberActivityPh.class, phoneScreen.getClass());
        type(phoneScreen, R.id.phoneInput, "139");                     // not a phone number: nothing sent
        phoneScreen.findViewById(R.id.buttonConfirm).performClick();
        RunningApp.idle(200);
        assertEquals(0, server.hits("/base/account/vcode/get") + server.hits("/baseapi/base/account/vcode/login/regist/get"));
        type(phoneScreen, R.id.phoneInput, NEW_PHONE);
        RunningApp.idle(50);
        phoneScreen.findViewById(R.id.buttonConfirm).performClick();

        Activity codeScreen = nextAfterServer(phoneScreen);
        assertEquals(InputVerifyCodeActivityPh.class, codeScreen.getClass());
        RunningApp.screenshot(codeScreen, "J060-verify-code");
        type(codeScreen, R.id.inputTextCode, "000000");                  // a wrong code is refused
        codeScreen.findViewById(R.id.textConfirm).performClick();
        RunningApp.waitFor(() -> server.hits("/account/vcode/check") != 0, 10_000);
        RunningApp.idle(200);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        shadowOf(codeScreen).clearNextStartedActivities();
        type(codeScreen, R.id.inputTextCode, server.store().lastCode("86", NEW_PHONE));
        RunningApp.idle(50);
        codeScreen.findViewById(R.id.textConfirm).performClick();

        Activity info = nextAfterServer(codeScreen);
        assertEquals(InputRegisterInfoActivity.class, info.getClass());
        info.findViewById(R.id.textFemale).performClick();
        RunningApp.idle(50);
        type(info, R.id.inputName, "Lily");
        type(info, R.id.inputPassword, "lily2020");
        info.findViewById(R.id.inputBirthday).performClick();
        RunningApp.idle(50);
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findDatePicker(picker.getWindow().getDecorView()).updateDate(2018, 4, 6);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        RunningApp.idle(50);
        pickAvatar(info);
        RunningApp.idle(50);
        RunningApp.screenshot(info, "J062-register-info");
        info.findViewById(R.id.textConfirm).performClick();
        waitFinished(info);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(NEW_PHONE, AccountCenter.getInstance().getPhone());
        assertTrue(server.store().requests().stream().anyMatch(r -> r.startsWith("/account/register ") && r.contains("Lily")));
    }

    static final String NEW_PHONE = "13900000001";

    static android.widget.DatePicker findDatePicker(android.view.View v) {
        if (v instanceof android.widget.DatePicker) return (android.widget.DatePicker) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.DatePicker d = findDatePicker(g.getChildAt(i));
                if (d != null) return d;
            }
        }
        return null;
    }

    /** The user picks a picture in the gallery and crops it (the picker and crop screens answer as they would). */
    static void pickAvatar(Activity info) throws Exception {
        info.findViewById(R.id.imgAvator).performClick();
        Intent picker = shadowOf(info).getNextStartedActivity();
        java.io.File picture = new java.io.File(info.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<com.alvevel.business.picture.PictureLoader.PictureItem> pics = new java.util.ArrayList<>();
        pics.add(new com.alvevel.business.picture.PictureLoader.PictureItem(picture.getPath()));
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("pics", pics));
        Intent crop = shadowOf(info).getNextStartedActivity();
        android.net.Uri out = crop.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        java.nio.file.Files.copy(picture.toPath(), new java.io.File(out.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, out));
    }

    /** The log-in screen a new user opens from the landing screen's phone button. */
    static Activity loginScreen() throws Exception {
        Activity landing = landing();
        landing.findViewById(R.id.text_login_phone).performClick();
        return RunningApp.next(landing);
    }

    // J064, J063
    @Test
    public void forgotPasswordLeadsThroughTheSmsCodeToANewPasswordThatRegistersThePhone() throws Exception {
        Activity login = loginScreen();
        type(login, R.id.ipt_phone, RESET_PHONE);
        login.findViewById(R.id.textForget).performClick();
        Activity find = RunningApp.next(login);
        assertEquals(FindPasswordInputPhoneNumberActivityPh.class, find.getClass());
        RunningApp.screenshot(find, "J064-find-password");
        find.findViewById(R.id.buttonNext).performClick();              // the phone typed on the log-in screen came along

        Activity codeScreen = nextAfterServer(find);
        type(codeScreen, R.id.inputTextCode, server.store().lastCode("86", RESET_PHONE));
        RunningApp.idle(50);
        codeScreen.findViewById(R.id.textConfirm).performClick();
        Activity setPassword = nextAfterServer(codeScreen);
        assertEquals(SetPasswordActivityPh.class, setPassword.getClass());

        android.widget.EditText password = setPassword.findViewById(R.id.et_password);
        password.setText("short1");                                     // too short: refused on the screen
        setPassword.findViewById(R.id.text_confirm).performClick();
        RunningApp.idle(100);
        assertEquals("密码过短，长度需在8-16位", ((TextView) setPassword.findViewById(R.id.hint)).getText().toString());
        assertEquals(0, server.hits("/account/register"));
        password.setText("Newpass88");
        RunningApp.screenshot(setPassword, "J063-set-password");
        setPassword.findViewById(R.id.text_confirm).performClick();
        waitFinished(setPassword);
        assertEquals(Activity.RESULT_OK, shadowOf(setPassword).getResultCode());
        assertEquals(RESET_PHONE, AccountCenter.getInstance().getPhone());
        returnResult(codeScreen, setPassword);
        assertTrue(codeScreen.isFinishing());
    }

    static final String RESET_PHONE = "13900000002";

    // J067, J070
    @Test
    public void theCountryListComesFromTheConfigsFileAndSetsTheAreaCode() throws Exception {
        com.google.gson.JsonObject file = new com.google.gson.JsonObject();
        file.addProperty("name", "country");
        file.addProperty("content", "[{\"code\":\"86\",\"country\":\"China\"},{\"code\":\"852\",\"country\":\"Hong Kong\"},"
                + "{\"code\":\"1\",\"country\":\"United States\"}]");
        server.store().add("resource_files", file);
        com.google.gson.JsonObject country = new com.google.gson.JsonObject();
        country.addProperty("md5", "c0a1");
        country.addProperty("url", "https://" + server.host() + "/klian/account/resource/file?name=country");
        com.google.gson.JsonObject resource = new com.google.gson.JsonObject();
        resource.add("country", country);
        com.google.gson.JsonObject config = new com.google.gson.JsonObject();
        config.add("resource", resource);
        server.store().setConfig(config);

        Activity login = loginScreen();
        RunningApp.waitFor(() -> com.alvevel.phonics.app.AppGlobals.getReportManager().getCountries().size() == 3, 10_000);
        assertEquals(1, server.hits("/account/resource/file"));
        InputPhoneNumberView phone = login.findViewById(R.id.ipt_phone);
        phone.leftText.performClick();
        Activity countries = RunningApp.next(login);
        assertEquals(CountryActivityPh.class, countries.getClass());
        android.widget.ListView list = countries.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        RunningApp.screenshot(countries, "J067-countries");
        list.performItemClick(list.getChildAt(1), 1, 1);
        returnResult(login, countries);
        assertEquals("852", phone.getCountryCode());
        assertEquals("+852", phone.leftText.getText().toString());
    }

    // J067: a new install, whose server names no country file, lists the countries that come with the app
    @Test
    public void aNewInstallListsTheBundledCountries() throws Exception {
        server.store().setConfig(new com.google.gson.JsonObject());
        // the process builds its country list anew, as after an install (an earlier test may have built it)
        ReflectionHelpers.setStaticField(com.alvevel.phonics.app.AppGlobals.class, "reportManager", null);
        Activity login = loginScreen();
        ((InputPhoneNumberView) login.findViewById(R.id.ipt_phone)).leftText.performClick();
        android.widget.ListView list = RunningApp.next(login).findViewById(R.id.listView);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("44", ((com.alvevel.phonics.country.CountryItem) list.getAdapter().getItem(6)).getCode());
    }

    /**
     * WeChat's QR log-in service, which the SDK's DiffDevOAuth reaches over the internet: it answers
     * a QR picture at once and keeps the listener for the scan, as the SDK does.
     */
    @Implements(className = "com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory", isInAndroidSdk = false)
    public static class WeChatQrService {
        static String[] signed;
        static OAuthListener listener;

        @Implementation
        protected static IDiffDevOAuth getDiffDevOAuth() {
            return (IDiffDevOAuth) java.lang.reflect.Proxy.newProxyInstance(IDiffDevOAuth.class.getClassLoader(),
                    new Class<?>[] {IDiffDevOAuth.class}, (proxy, method, args) -> {
                        if (!method.getName().equals("auth")) return method.getReturnType() == boolean.class ? true : null;
                        signed = new String[] {(String) args[0], (String) args[4]};
                        listener = (OAuthListener) args[5];
                        listener.onAuthGotQrcode("", qrPng((String) args[2]));
                        return true;
                    });
        }

        static byte[] qrPng(String nonce) throws Exception {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode("https://open.weixin.qq.com/connect/confirm?uuid=" + nonce, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            android.graphics.Bitmap qr = android.graphics.Bitmap.createBitmap(240, 240, android.graphics.Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) qr.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            qr.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            return png.toByteArray();
        }
    }

    /** From the landing screen to the phone log-in screen, agreement ticked, then its WeChat button. */
    static Activity weChatLogIn() throws Exception {
        Activity landing = landing();
        landing.findViewById(R.id.text_login_phone).performClick();
        Activity login = RunningApp.next(landing);
        login.findViewById(ViewIds.yesOrNo).performClick();
        login.findViewById(R.id.weChatLogin).performClick();
        return login;
    }

    // J058, J204: on a pad without WeChat, WeChat log-in (share/login/WeixinQrLogin) signs the QR request at the server
    // (/base/account/login/sdktsign), hands app id and signature to WeChat's QR SDK and shows the QR code;
    // the scan's auth code closes the QR screen with OK (the log-in then goes on at WeChat's servers, not reached
    // here), a failed scan closes it without OK
    @Test
    @Config(qualifiers = "large", shadows = WeChatQrService.class)
    public void weChatOnAPadShowsTheQrCodeAndTheScanClosesIt() throws Exception {
        Activity login = weChatLogIn();
        Activity qr = nextAfterServer(login);
        assertEquals(LoginQrCodeActivityPh.class, qr.getClass());
        com.google.gson.JsonObject sign = server.store().list("qr_signs").get(0);
        assertEquals(com.alvevel.phonics.device.WechatApi.getAppId(), WeChatQrService.signed[0]);
        assertEquals(sign.get("signature").getAsString(), WeChatQrService.signed[1]);
        assertTrue(((android.widget.ImageView) qr.findViewById(R.id.imgCode)).getDrawable() != null);
        RunningApp.screenshot(qr, "J058-qr-login");
        WeChatQrService.listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-scan-code");
        waitFinished(qr);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());

        Activity again = weChatLogIn();
        Activity qr2 = nextAfterServer(again);
        WeChatQrService.listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_Timeout, null);
        waitFinished(qr2);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(qr2).getResultCode());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    // J058, J203, J014: on a phone the WeChat button sends the log-in request to the WeChat app instead (no QR request, no QR
    // screen); WeChat's answer with the user's auth code comes back through WXEntryActivity to the log-in manager, which sends
    // the code to the server (its serverLogin default); the answer goes to LoginManager.resultCallback, which no line of the
    // first commit sets, so the log-in screen stays and nobody is signed in
    @Test
    public void weChatOnAPhoneAsksTheWeChatApp() throws Exception {
        int signed = server.hits("/base/account/login/sdktsign");
        Activity login = weChatLogIn();
        RunningApp.idle(500);
        assertEquals(signed, server.hits("/base/account/login/sdktsign"));
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        com.tencent.mm.opensdk.modelmsg.SendAuth.Req asked = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", asked.scope);

        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp answer = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        answer.errCode = 0;
        answer.code = "wx-auth-4711";
        answer.transaction = asked.transaction;
        android.os.Bundle bundle = new android.os.Bundle();
        answer.toBundle(bundle);
        RunningApp.open(com.alvevel.phonics.wxapi.WxEntryJobsTest.fromWeChat(com.alvevel.phonics.wxapi.WXEntryActivity.class,
                com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDAUTH, bundle));
        assertTrue(RunningApp.waitFor(() -> server.store().requests().stream().anyMatch(r -> r.contains("wx-auth-4711")), 30_000));
        RunningApp.idle(500);
        RunningApp.screenshot(login, "J203-wechat-login-answer");
        assertTrue(!login.isFinishing());
        assertEquals(0, AccountCenter.getInstance().getUserId());
    }
}
