package com.alvevel.phonics.me.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.alvevel.phonics.vipflow.VipManager;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Store;
import testsupport.RunningApp;

/** The me tab of MainActivity, reached by a tap on the tab bar's last tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabJobsTest extends MeJobs {

    // J170
    @Test
    public void theMeTabShowsTheSignedInUsersProfileLikesAndServerEntries() throws Exception {
        Store.Account me = signIn();
        Store.Account fan = server.store().createAccount("86", "13900000000", "x");
        JsonObject like = new JsonObject();
        like.addProperty("uid", fan.mid);
        like.addProperty("to_uid", me.mid);
        server.store().add("likes", like);
        server.store().add("mypage", JsonParser.parseString("{\"category_type\":\"mine_entry\",\"name\":\"常用\","
                + "\"resources_list\":[{\"name\":\"我的订单\",\"desc\":\"全部订单\",\"url\":\"/order/list\"}]}").getAsJsonObject());

        Activity tab = openMeTab();
        assertEquals(MeActivityPh.class, tab.getClass());
        RunningApp.screenshot(tab, "J170-me-tab");
        assertEquals("Amy", ((TextView) tab.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("小鲸号：" + me.mid, ((TextView) tab.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("1", ((TextView) tab.findViewById(R.id.tvLikeNum)).getText().toString());
        assertEquals("我的订单", ((TextView) tab.findViewById(R.id.meEnterContainer).findViewById(R.id.title)).getText().toString());
        assertTrue(server.hits("/wechat/wechatcourse/user/self/info") > 0);
    }

    /** Seeds a free VIP good for the me page, its popup picture a file the image loader reads. */
    static void seedGift(int goodId) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vip-pop.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.store().add("vip_goods", JsonParser.parseString("{\"good_id\":" + goodId + ",\"slot\":\"ai_me_free\",\"price\":0,"
                + "\"days\":7,\"img_pop_url\":\"file://" + picture.getAbsolutePath() + "\"}").getAsJsonObject());
    }

    /** Taps the VIP badge of the me tab and accepts the gift popup. */
    static Activity takeGift() throws Exception {
        Activity tab = openMeTab();
        assertEquals(View.GONE, tab.findViewById(R.id.vip_expire_tv).getVisibility());
        tab.findViewById(R.id.vip_layout).performClick();
        RunningApp.idle(1500);
        Dialog gift = ShadowDialog.getLatestDialog();
        RunningApp.screenshot(tab, "J192-vip-gift");
        gift.findViewById(R.id.iv_top).performClick();
        RunningApp.idle(1500);
        return tab;
    }

    // J192
    @Test
    public void anUnpaidUserTakesTheFreeVipGiftFromTheVipBadge() throws Exception {
        Store.Account me = signIn();
        seedGift(7);
        takeGift();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(me.profile.get("vip_expire_ts").getAsLong() > System.currentTimeMillis());
        assertTrue(VipManager.getInstance().hasEquity());
    }

    // J192: a gift is taken once
    @Test
    public void theFreeVipGiftIsRefusedTheSecondTime() throws Exception {
        Store.Account me = signIn();
        seedGift(8);
        JsonObject taken = new JsonObject();
        taken.addProperty("uid", me.mid);
        taken.addProperty("good_id", 8);
        server.store().add("good_orders", taken);
        takeGift();
        assertEquals("already received", ShadowToast.getTextOfLatestToast());
        assertFalse(me.profile.has("vip_expire_ts"));
    }
}
