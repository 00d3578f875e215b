package com.alvevel.phonics.vipflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.phonics.R;
import com.alvevel.phonics.course.view.QuizBookActivity;
import com.alvevel.phonics.home.MainTabs;
import com.alvevel.phonics.me.view.MeJobs;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.webview.WebViewActivity;
import cn.cydevex.webview.WebViewParam;
import stubserver.Store;
import testsupport.RunningApp;

/** The VIP gate on the home tab's function items: the item's equity point decides between the feature and the buy page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipGateJobsTest extends MeJobs {
    static final String BUY = "https://phonics.example/vip/buy";

    @BeforeClass
    public static void seed() {
        server.store().add("homepage", JsonParser.parseString("{\"bottom_items\":[{\"name\":\"学习工具\",\"items\":"
                + "[{\"name\":\"错题本\",\"router\":\"/course/errorEdition?subject=en\",\"equity_func_point\":\"error_book\"}]}]}").getAsJsonObject());
        server.store().add("vip_points", JsonParser.parseString("{\"func_key\":\"error_book\",\"route_buy\":\"" + BUY + "\"}").getAsJsonObject());
    }

    static Activity home;

    static Intent tapTheItem() throws Exception {
        home = MainTabs.open(RunningApp.launch(), "首页");
        RunningApp.idle(500);
        home.findViewById(R.id.ivImg).performClick();
        RunningApp.idle(100);
        return shadowOf(home).getNextStartedActivity();
    }

    // J193
    @Test
    public void anUnpaidUserIsSentToTheBuyPageInsteadOfTheFeature() throws Exception {
        signIn();
        Intent opened = tapTheItem();
        RunningApp.screenshot(home, "J193-vip-gate");
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(BUY, ((WebViewParam) opened.getSerializableExtra("ext_webview_param")).getUrl());
        assertFalse(VipManager.getInstance().hasEquity());
    }

    // J193: a running VIP opens the feature itself
    @Test
    public void aVipUserOpensTheFeature() throws Exception {
        Store.Account me = signIn();
        me.profile.addProperty("vip_expire_ts", System.currentTimeMillis() + 86_400_000L);
        assertEquals(QuizBookActivity.class.getName(), tapTheItem().getComponent().getClassName());
        assertTrue(VipManager.getInstance().hasEquity());
    }
}
