package com.alvevel.phonics.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alvevel.phonics.base.utils.Router;
import cn.cydevex.webview.WebViewParam;
import com.alvevel.phonics.R;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The WeChat routes and the streaming voice, reached from the signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeixinJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    private static Activity main() throws Exception {
        return RunningApp.signedInMain(server);
    }

    private static void installWechat(Activity activity) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    // J150
    @Test
    public void aMiniProgramWithoutWechatFallsBackToItsWebPage() throws Exception {
        Activity main = main();
        String page = URLEncoder.encode("https://mini.example/p?x=1", "utf-8");
        assertTrue(Router.getInstance().open(main, "/weixin/miniprogram?id=gh_1&path=pages%2Findex&fallback=" + page));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.cydevex.webview.WebViewActivity", web.getComponent().getClassName());
        WebViewParam param = (WebViewParam) web.getSerializableExtra("ext_webview_param");
        assertEquals("https://mini.example/p?x=1", param.getUrl());
        // no path (the mini program's home page): the same fallback
        assertTrue(Router.getInstance().open(main, "/weixin/miniprogram?id=gh_1&fallback=" + page));
        assertEquals("https://mini.example/p?x=1", ((WebViewParam) shadowOf(main).getNextStartedActivity().getSerializableExtra("ext_webview_param")).getUrl());

        // no fallback: the route is refused and the user is told to install WeChat
        assertFalse(Router.getInstance().open(main, "/weixin/miniprogram/gh_1?path=pages%2Findex"));
        assertEquals("请安装微信app", ShadowToast.getTextOfLatestToast());
    }

    // J149
    @Test
    public void aMiniProgramCardNeedsWechat() throws Exception {
        Activity main = main();
        assertFalse(Router.getInstance().open(main, "/weixin/share/mini/gh_1?title=Hi&path=p"));
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        installWechat(main);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).clearNextStartedActivities();
        assertTrue(Router.getInstance().open(main, "/weixin/share/mini/gh_1?title=Hi&path=p"));
        RunningApp.screenshot(main, "J149-share-mini");

        // the card reaches WeChat with the mini program's page path as the caller gave it (encoded once, as ShareUrlBuilder does)
        assertTrue(RunningApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000));
        shadowOf(app).clearNextStartedActivities();
        String path = "pages/book?title=Tom%26Jerry";
        assertTrue(Router.getInstance().open(main, "/weixin/share/mini/gh_1?title=Hi&path=" + URLEncoder.encode(path, "utf-8")));
        assertTrue(RunningApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000));
        assertEquals(path, shadowOf(app).getNextStartedActivity().getStringExtra("_wxminiprogram_path"));
    }

    // J151
    @Test
    public void aSubscriptionAsksForTheTemplateAndReportsOnlyAConfirmedChoice() throws Exception {
        JsonObject config = new JsonObject();
        config.addProperty("wechat_templateid", "tmpl-7");
        config.addProperty("wechat_scene", 3);
        server.store().setConfig(config);
        Activity main = main();

        assertTrue(Router.getInstance().open(main, "/weixin/subscription?type=2"));
        RunningApp.idle(1500);
        assertEquals(1, server.hits("/ugc/daltenix/wechat/subscribe/gettmplateid"));

        // WeChat answers through WXEntryActivity -> WechatApi.onSubscribeResponse
        SubscribeMessage.Resp refused = new SubscribeMessage.Resp();
        refused.errCode = 0;
        refused.action = "cancel";
        WechatApi.getInstance().onSubscribeResponse(refused);
        SubscribeMessage.Resp confirmed = new SubscribeMessage.Resp();
        confirmed.errCode = 0;
        confirmed.action = "confirm";
        confirmed.openId = "open-1";
        confirmed.scene = 3;
        WechatApi.getInstance().onSubscribeResponse(confirmed);
        RunningApp.idle(1500);

        List<JsonObject> reports = server.store().list("wechat_subscribes");
        assertEquals(server.store().requests().toString(), 1, reports.size());
        assertEquals("open-1", reports.get(0).get("openid").getAsString());
        assertEquals("3", reports.get(0).get("scene").getAsString());
    }

    // J153: the home tab shows and speaks (streaming voice) the server's greeting, and says nothing without one
    @Test
    public void theHomeGreetingIsShownAndSpokenOnlyWhenThereIsOne() throws Exception {
        server.store().setConfig(new JsonObject());
        MainTabs.open(main(), "首页");
        assertTrue(RunningApp.waitFor(() -> server.hits("/thunnusapi-a/app/index/greeting/v2") != 0, 10_000));
        RunningApp.idle(300);
        assertTrue(server.store().list("tts_texts").isEmpty());

        JsonObject config = new JsonObject();
        config.addProperty("greeting_text", "Hello {name}");
        server.store().setConfig(config);
        Activity home = MainTabs.open(main(), "首页");
        assertTrue(RunningApp.waitFor(() -> !server.store().list("tts_texts").isEmpty(), 10_000));
        assertEquals("Hello Amy", server.store().list("tts_texts").get(0).get("text").getAsString());
        assertEquals("Hello Amy", ((TextView) home.findViewById(R.id.tvGreeting)).getText().toString());
    }
}
