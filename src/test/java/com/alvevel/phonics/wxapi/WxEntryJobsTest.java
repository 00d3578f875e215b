package com.alvevel.phonics.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.obvalia.utils.Event;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import events.dispatch.core.EventCenter;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** What WeChat hands back to the app through its callback activities. */
@RunWith(RobolectricTestRunner.class)
public class WxEntryJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    /** The intent WeChat sends to the app's callback activity (its message channel: token, content, checksum). */
    public static Intent fromWeChat(Class<? extends Activity> entry, int command, Bundle message) {
        String content = "weixin://sendresp?appid=app";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), entry);
        intent.putExtras(message);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", command);
        return intent;
    }

    // J074
    @Test
    public void aMessageOpenedFromWeChatStartsTheAppAtItsRoute() throws Exception {
        WXMediaMessage message = new WXMediaMessage();
        message.messageExt = "{\"action\":\"route\",\"value\":{\"url\":\"/course/guide/2\"}}";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX, bundle)).setup().get();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(com.alvevel.phonics.activity.SplashActivityPh.class.getName(), started.getComponent().getClassName());
        assertEquals("/course/guide/2", started.getData().getQueryParameter("route"));
        assertTrue(entry.isFinishing());
    }

    static final List<Event> payEvents = new ArrayList<>();

    public void onEvent(Event event) {
        payEvents.add(event);
    }

    // J075
    @Test
    public void aWeChatPayResultOfTheCoursePageIsPostedToThePayingPage() throws Exception {
        EventCenter.getDefault().register(this);
        PayResp other = new PayResp();
        other.errCode = BaseResp.ErrCode.ERR_OK;
        other.extData = "vip";                                 // another page's payment: not posted
        PayResp course = new PayResp();
        course.errCode = BaseResp.ErrCode.ERR_OK;
        course.extData = "aicoursecompay";
        for (PayResp resp : new PayResp[]{other, course}) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                    fromWeChat(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, bundle)).setup().get();
            assertTrue(entry.isFinishing());
        }
        RunningApp.idle(50);
        EventCenter.getDefault().unregister(this);
        assertEquals(1, payEvents.size());
        assertEquals(WeiXinPayEvent.kWeiXinPayReturn, payEvents.get(0).getType());
        assertEquals("aicoursecompay", ((PayResp) payEvents.get(0).getData()).extData);
    }

    // J076
    @Test
    public void wechatsRegisterBroadcastReachesTheAppsRegistrar() throws Exception {
        RunningApp.signedInMain(server);
        android.app.Application app = ApplicationProvider.getApplicationContext();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<android.content.BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        assertEquals(1, receivers.size());
        assertEquals(WeiXinPayAppRegister.class, receivers.get(0).getClass());
        app.sendBroadcast(refresh);                                       // no WeChat here: the SDK registers nothing
        RunningApp.idle(100);
    }
}
