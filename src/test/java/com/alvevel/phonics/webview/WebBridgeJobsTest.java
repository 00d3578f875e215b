package com.alvevel.phonics.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.base.view.parentcontrol.view.ParentControlActivityPh;
import com.alvevel.phonics.ui.CameraCropActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alvevel.phonics.base.utils.ChannelUtils;

import cn.cydevex.webview.BaseWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.GraphicsMode;

import com.alipay.sdk.app.PayTask;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * Web pages the app opens by its "/web?url=" route (cn.cydevex WebViewActivity with PhonicsWebBridge,
 * set at the start), and what a page asks of the app through its JS bridge: the page's
 * mbridge.call(json) is the bridge's own JsBridge.call, its answer the script the app runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebBridgeJobsTest {
    static ApiServer server;
    static int calls;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        server.store().add("shareinfos", JsonParser.parseString("{\"addr\":\"lesson\",\"title\":\"Lesson share\"}").getAsJsonObject());
    }

    /** Opens a page as the app's own code does: the route string handed to the Router. */
    public static Activity openPage(String page) throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/web?url=" + URLEncoder.encode(page, "utf-8")));
        return RunningApp.next(main);
    }

    static Activity openLesson() throws Exception {
        return openPage("https://" + server.host() + "/_files/lesson.html");
    }

    public static BaseWebView webView(Activity a) {
        return find(a.getWindow().getDecorView());
    }

    static BaseWebView find(View v) {
        if (v instanceof BaseWebView) return (BaseWebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BaseWebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    public static String lastScript(BaseWebView wv) {
        return shadowOf((android.webkit.WebView) wv.getView()).getLastEvaluatedJavascript();
    }

    /** The page calls mbridge.call(...); returns the answer the app sends back to the page. */
    public static JSONObject call(BaseWebView wv, String module, String method, String params) throws Exception {
        String id = "c" + (++calls);
        wv.getmBridge().jsBridge.call("{\"callId\":\"" + id + "\",\"module\":\"" + module + "\",\"method\":\"" + method
                + "\",\"params\":" + params + "}");
        for (int i = 0; i < 100; i++) {
            RunningApp.idle(50);
            String js = lastScript(wv);
            if (js != null && js.contains("\"callId\":\"" + id + "\"")) {
                return new JSONObject(js.substring(js.indexOf(".callback(") + 10, js.length() - 1));
            }
        }
        return null;
    }

    /** A page script calls the legacy object the web view puts in every page (under the name the code gives it). */
    static void legacyObject(BaseWebView wv, String method, String arg) throws Exception {
        Object legacy = shadowOf((android.webkit.WebView) wv.getView()).getJavascriptInterface("palfish");
        Method m = legacy.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(legacy, arg);
        RunningApp.idle(200);
    }

    // J198, J213
    @Test
    public void aPageReadsDeviceInfoAndLogsEvents() throws Exception {
        Activity page = openLesson();
        assertEquals(cn.cydevex.webview.WebViewActivity.class, page.getClass());
        RunningApp.screenshot(page, "J198-web-page");
        BaseWebView wv = webView(page);
        assertTrue(shadowOf((android.webkit.WebView) wv.getView()).getLastLoadedUrl().contains("/_files/lesson.html"));

        JSONObject channel = call(wv, "common", "getAppChannel", "{}");
        assertEquals(ChannelUtils.getChannel(), channel.getJSONObject("data").getString("channel"));
        JSONObject installed = call(wv, "phonics", "isAppInstalled", "{\"package_name\":\"com.tencent.mm\"}");
        assertEquals(false, installed.getJSONObject("data").getBoolean("isAppInstalled"));
        assertTrue(call(wv, "core", "batteryState", "{}").getJSONObject("data").has("batteryLeft"));
        // an event without its id is refused
        JSONObject event = call(wv, "core", "event", "{\"tag\":\"x\"}");
        assertEquals(-1, event.getInt("ret"));
        // an unknown method
        assertEquals("no such method: noSuch", call(wv, "core", "noSuch", "{}").getString("msg"));
        // the parental gate opens over the page
        call(wv, "common", "parental", "{}");
        Intent gate = shadowOf(page).getNextStartedActivity();
        assertEquals(ParentControlActivityPh.class.getName(), gate.getComponent().getClassName());
    }

    // J209
    @Test
    public void aLessonUploadsTheChildsRecording() throws Exception {
        BaseWebView wv = webView(openLesson());
        File audio = File.createTempFile("read", ".wav");
        Files.write(audio.toPath(), new byte[] {82, 73, 70, 70, 0, 0, 0, 0});
        JSONObject up = call(wv, "audio", "uploadAudioFile", "{\"path\":\"" + audio.getPath() + "\"}");
        assertEquals(1, server.hits("/upload/onceaudio"));
        assertTrue(up.getJSONObject("data").getString("cdn_url").contains("/_files/"));
        // no path, or a file that is not there: refused with the page's codes
        assertEquals(3, call(wv, "audio", "uploadAudioFile", "{}").getInt("ret"));
        assertEquals(10, call(wv, "audio", "uploadAudioFile", "{\"path\":\"/no/such.wav\"}").getInt("ret"));
    }

    // J210
    @Test
    public void aLessonTakesAPhotoWithTheCamera() throws Exception {
        Activity page = openLesson();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        BaseWebView wv = webView(page);
        wv.getmBridge().jsBridge.call("{\"callId\":\"p1\",\"module\":\"ai\",\"method\":\"takePhotoGetUrl\",\"params\":{\"new\":true}}");
        RunningApp.idle(300);
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraCropActivity.class.getName(), camera.getComponent().getClassName());
    }

    // J214, J199
    @Test
    public void aPageSharesItself() throws Exception {
        Activity page = openLesson();
        BaseWebView wv = webView(page);
        call(wv, "core", "share", "{\"title\":\"My lesson\",\"url\":\"https://example.org/l\"}");
        RunningApp.idle(300);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RunningApp.screenshot(sheet, "J214-web-share");
        // the sheet's WeChat choice, without WeChat installed: the sheet closes and the user is told
        sheet.findViewById(com.alvevel.phonics.R.id.share_weixin_friend).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请安装微信app", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // J199: the page's share through the legacy object, to WeChat, which is not installed: the user is told
        legacyObject(wv, "sharePalFish", "{\"prompt\":true,\"share_type\":2,\"title\":\"t\",\"url\":\"https://example.org\",\"callback\":\"done\"}");
        RunningApp.idle(300);
        assertEquals("请安装微信app", ShadowToast.getTextOfLatestToast());
    }

    /** A picture of one colour, kept by the server replacement; returns its url. */
    static String picture(String name, int colour) {
        android.graphics.Bitmap pic = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        pic.eraseColor(colour);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        pic.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return "https://" + server.host() + "/_files/" + server.store().putFile(name, "image/png", png.toByteArray());
    }

    // J214: a page shares a mini program card to WeChat with its own card picture: the card WeChat gets carries that picture
    @Test
    public void aPageSharesAMiniProgramCardWithItsPicture() throws Exception {
        Activity page = openLesson();
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(wechat);
        legacyObject(webView(page), "sharePalFish", "{\"prompt\":true,\"share_type\":2,\"title\":\"t\",\"url\":\"https://example.org\",\"avatar\":\""
                + picture("thumb.png", android.graphics.Color.BLUE) + "\",\"miniprogram_id\":\"gh_1\",\"miniprogram_path\":\"pages/index\",\"miniprogram_image\":\""
                + picture("card.png", android.graphics.Color.RED) + "\"}");
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(RunningApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000));
        byte[] thumb = shadowOf(app).getNextStartedActivity().getByteArrayExtra("_wxobject_thumbdata");
        int colour = android.graphics.BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(20, 20);
        assertTrue(android.graphics.Color.red(colour) > 200 && android.graphics.Color.blue(colour) < 50);
    }

    /**
     * The page asks to pay; the order the server made is marked paid by the provider's notice when paid is true.
     * The main thread runs one task at a time until the order is made, so that the notice comes before the app checks.
     */
    static JSONObject pay(BaseWebView wv, String params, boolean paid) throws Exception {
        int orders = server.store().list("orders").size();
        wv.getmBridge().jsBridge.call("{\"callId\":\"pay" + orders + "\",\"module\":\"pay\",\"method\":\"request\",\"params\":" + params + "}");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && server.store().list("orders").size() == orders; i++) {
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask();
        }
        if (paid) server.store().list("orders").get(orders).addProperty("paid", true);
        for (int i = 0; i < 200; i++) {
            RunningApp.idle(50);
            String js = lastScript(wv);
            if (js != null && js.contains("\"callId\":\"pay" + orders + "\"")) {
                return new JSONObject(js.substring(js.indexOf(".callback(") + 10, js.length() - 1));
            }
        }
        return null;
    }

    // J208
    @Test
    public void aPagePaysWithAlipay() throws Exception {
        BaseWebView wv = webView(openLesson());
        String alipay = "{\"pay_method\":1,\"product_type\":3,\"product_id\":600,\"product_name\":\"{}\"}";
        // the user leaves Alipay without paying (the SDK stand-in's answer)
        JSONObject unpaid = pay(wv, alipay, false);
        assertEquals(-1, unpaid.getInt("ret"));
        assertTrue(PayTask.orders.get(0).startsWith("out_trade_no="));
        // Alipay says paid and the provider's notice marked the order: the app's order check says so to the page
        PayTask.answerNextPay("resultStatus={9000};memo={};result={}");
        int checks = server.hits("/order/checkdepositorder");
        JSONObject paid = pay(wv, alipay, true);
        assertEquals(0, paid.getInt("ret"));
        assertEquals(checks + 1, server.hits("/order/checkdepositorder"));
    }

    // J208, J255: a page pays an order string it already has, through the app's Alipay and WeChat pay requests
    @Test
    public void aPagePaysItsOwnOrderString() throws Exception {
        BaseWebView wv = webView(openLesson());
        String alipay = "{\"pay_method\":1,\"pay_url\":\"out_trade_no=s9&total_amount=600\"}";
        // the user leaves Alipay unpaid: the user and the page are told
        JSONObject unpaid = call(wv, "pay", "request", alipay);
        assertEquals(-1, unpaid.getInt("ret"));
        assertEquals(unpaid.getString("msg"), ShadowToast.getTextOfLatestToast());
        assertEquals("out_trade_no=s9&total_amount=600", PayTask.orders.get(PayTask.orders.size() - 1));
        PayTask.answerNextPay("resultStatus={9000};memo={};result={}");
        assertEquals(0, call(wv, "pay", "request", alipay).getInt("ret"));
        // WeChat is not installed: the request is not taken, and the page is told why
        assertEquals("请安装微信app", call(wv, "pay", "request", "{\"pay_method\":2,\"pay_url\":\"{\\\"prepayid\\\":\\\"wx9\\\"}\"}").getString("msg"));
    }

    // J255: a page pays a sale order: the app's Alipay request has the server make the prepaid order, then pays its string
    @Test
    public void aPagePaysASaleOrder() throws Exception {
        BaseWebView wv = webView(openLesson());
        PayTask.answerNextPay("resultStatus={9000};memo={};result={}");
        assertEquals(0, call(wv, "pay", "request", "{\"pay_method\":1,\"product_count\":600,\"product_name\":\"{}\",\"order_id\":\"s1\"}").getInt("ret"));
        List<JsonObject> orders = server.store().list("orders");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("s1", order.get("saleorder_id").getAsString());
        assertEquals("out_trade_no=" + order.get("id") + "&total_amount=600", PayTask.orders.get(PayTask.orders.size() - 1));
    }

    // J032
    @Test
    public void anOrderCountsOnlyWhenTheServerSaysItIsPaid() throws Exception {
        BaseWebView wv = webView(openLesson());
        // Alipay answers paid but no notice came: the app checks twice, then refuses
        PayTask.answerNextPay("resultStatus={9000};memo={};result={}");
        int checks = server.hits("/order/checkdepositorder");
        JSONObject notPaid = pay(wv, "{\"pay_method\":1,\"product_id\":600,\"product_name\":\"{}\"}", false);
        assertEquals(-1, notPaid.getInt("ret"));
        assertEquals(checks + 2, server.hits("/order/checkdepositorder"));
        // WeChat Pay without WeChat installed: the order is made, the user told, the page refused
        JSONObject wx = pay(wv, "{\"pay_method\":2,\"product_id\":600,\"product_name\":\"{}\"}", false);
        assertEquals(-1, wx.getInt("ret"));
        // a pay method the app does not know
        assertEquals(-1, call(wv, "pay", "request", "{\"pay_method\":9}").getInt("ret"));
    }

    // J215
    @Test
    public void aLessonReadsAnApiAnswerThroughTheAppsCache() throws Exception {
        BaseWebView wv = webView(openLesson());
        JSONObject cached = call(wv, "ai", "requestApiFromCache", "{\"url\":\"/wechat/wechatcourse/shareinfo/get\",\"params\":\"{\\\"addr\\\":\\\"lesson\\\"}\"}");
        assertTrue(cached.getJSONObject("data").getString("data").contains("Lesson share"));
        assertEquals(-1, call(wv, "ai", "requestApiFromCache", "{}").getInt("ret"));
        // switching the H5 core answers the page (a second switch puts the core back)
        assertEquals(0, call(wv, "ai", "switchH5Core", "{}").getInt("ret"));
        assertEquals(0, call(wv, "ai", "switchH5Core", "{}").getInt("ret"));
    }

    // J212
    @Test
    public void aLessonStreamsSpeech() throws Exception {
        BaseWebView wv = webView(openLesson());
        call(wv, "audio", "streamPlayStart", "{\"id\":\"s1\"}");
        call(wv, "audio", "streamPlayText", "{\"id\":\"s1\",\"metaText\":\"hello\",\"scene\":\"lesson\"}");
        RunningApp.idle(500);
        assertTrue(server.hits("/aicourse/ai/robot/tts") > 0);
        // stopping the segment answers the saved speech
        assertTrue(call(wv, "audio", "streamPlayStop", "{\"id\":\"s1\"}").getJSONObject("data").getString("url").contains("stream_tts_s1"));
        // a chat audio that cannot be downloaded is answered with an error
        assertEquals(-1, call(wv, "im", "audioDownLoad", "{\"audioPath\":\"https://" + server.host() + "/_files/gone.mp3\"}").getInt("ret"));
    }

    // J211
    @Test
    public void aLessonRecordsTheScreenOnceTheUserAllows() throws Exception {
        Activity page = openLesson();
        BaseWebView wv = webView(page);
        wv.getmBridge().jsBridge.call("{\"callId\":\"r1\",\"module\":\"ai\",\"method\":\"screenRecord_Start\",\"params\":{\"lesson_id\":\"9\"}}");
        RunningApp.idle(300);
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertTrue(ask.getComponent().getClassName().contains("MediaProjectionPermissionActivity"));
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, new Intent());
        RunningApp.idle(200);
        Intent service = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedService();
        assertEquals(RecordScreenService.class.getName(), service.getComponent().getClassName());
        assertTrue(lastScript(wv).contains("\"callId\":\"r1\",\"ret\":0"));
    }

    // J207
    @Test
    public void aPageUploadsAFileAndHandsOtherSchemesToTheSystem() throws Exception {
        Activity page = openLesson();
        android.webkit.WebView engine = (android.webkit.WebView) webView(page).getView();
        // the page's <input type=file>: the engine asks the app's chrome client (the media permissions granted), the user picks a file
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        android.net.Uri[][] picked = {null};
        shadowOf(engine).getWebChromeClient().onShowFileChooser(engine, uris -> picked[0] = uris,
                new android.webkit.WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[] {"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        assertEquals("content://media/1", picked[0][0].toString());

        // a link of another scheme goes to the system, an http link stays in the page
        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, "tel:10086"));
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
        shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, "https://" + server.host() + "/_files/next.html");
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    // J198
    @Test
    public void aPageThatCannotLoadShowsTheErrorViewWithBackAndReload() throws Exception {
        Activity page = openLesson();
        BaseWebView wv = webView(page);
        android.webkit.WebView engine = (android.webkit.WebView) wv.getView();
        String url = shadowOf(engine).getLastLoadedUrl();
        View error = page.findViewById(2131297368);
        // an error code the page does not cover (-1) leaves the page; no network (-2) shows the error view
        shadowOf(engine).getWebViewClient().onReceivedError(engine, -1, "unknown", url);
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(engine).getWebViewClient().onReceivedError(engine, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, wv.getVisibility());
        RunningApp.idle(100);
        RunningApp.screenshot(page, "J198-web-page-error");
        // back hides the error view and shows the page again
        error.findViewById(com.alvevel.phonics.R.id.btn_back).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, wv.getVisibility());
    }

    // J198: a page whose link gives no colour that Android knows as its background opens on white, as one without it
    @Test
    public void aPageWithAnUnknownBackgroundColourOpensOnWhite() throws Exception {
        for (String colour : new String[] {"sky", ""}) {
            Activity page = openPage("https://" + server.host() + "/_files/lesson.html?bg_color=" + colour);
            assertEquals(cn.cydevex.webview.WebViewActivity.class, page.getClass());
            assertEquals(android.graphics.Color.WHITE, ((cn.cydevex.webview.WebViewParam) page.getIntent().getSerializableExtra("ext_webview_param")).getBackgroundColor());
        }
    }

    // J206: on a pad, a page that the online config names for this user closes on back, and its web view takes 40% of
    // the page's width
    @Test
    @org.robolectric.annotation.Config(qualifiers = "large")
    public void aPadPageThatClosesOnBackTakesPartOfTheWidth() throws Exception {
        long uid = RunningApp.signIn(server).mid;
        RunningApp.onlineConfig(server, "web_pad_land_adapter_list", "pad-book.html", "web_pad_land_user_list", uid + ",");
        Activity page = openPage("https://" + server.host() + "/_files/pad-book.html?book=1");
        BaseWebView wv = webView(page);
        RunningApp.idle(100);
        assertEquals(0.4, wv.getWidth() / (double) ((View) wv.getParent()).getWidth(), 0.01);
        RunningApp.screenshot(page, "J206-pad-page");
    }
}
