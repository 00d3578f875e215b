package com.alvevel.phonics.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alvevel.phonics.R;
import com.alvevel.phonics.course.view.QuizBookActivity;
import com.alvevel.phonics.home.v6.HomeActivityV6;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alvevel.business.util.AiChatVoiceManager;
import com.alvevel.phonics.rtc.TencentAiActivity;
import com.obvalia.gop.PartialResult;
import com.alvevel.phonics.course.view.ProductListActivityPh;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The home tab of MainActivity (V6, not the safe version). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    static ApiServer server;
    static Activity main;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        server = RunningApp.server();
    }

    private static Activity homeTab() throws Exception {
        RunningApp.signIn(server);
        main = RunningApp.launch();
        Activity home = MainTabs.open(main, "首页");
        assertEquals(HomeActivityV6.class, home.getClass());
        return home;
    }

    // J092
    @Test
    public void homeTabShowsTheServersModulesAndOpensTheirRoutes() throws Exception {
        server.store().add("homepage", JsonParser.parseString("{\"bottom_items\":[{\"name\":\"学习工具\",\"items\":"
                + "[{\"name\":\"错题本\",\"router\":\"/course/errorEdition?subject=en\",\"position_id\":7}]}]}").getAsJsonObject());
        Activity home = homeTab();
        RunningApp.screenshot(home, "J092-home");
        RecyclerView modules = home.findViewById(R.id.rcView);
        assertEquals("module title + item", 2, modules.getAdapter().getItemCount());
        assertNotNull(MainTabs.showing(modules, "学习工具"));
        modules.findViewById(R.id.ivImg).performClick();
        assertEquals(QuizBookActivity.class, RunningApp.next(home).getClass());
        assertTrue(server.store().requests().toString().contains("/wechat/aibackend/app/levelreport/visit"));
    }

    // J095
    @Test
    public void aChosenGradeIsShownAndSaved() throws Exception {
        Activity home = homeTab();
        home.findViewById(R.id.tvGrade).performClick();
        RunningApp.idle(500);
        View panel = main.findViewById(R.id.gradesetting_view);
        RunningApp.screenshot(main, "J095-grade");
        MainTabs.tap(panel, "三年级");
        RunningApp.idle(500);
        assertEquals("三年级", ((TextView) home.findViewById(R.id.tvGrade)).getText().toString());
        assertTrue(server.store().requests().toString().contains("/wechat/aibackend/app/user/config/set"));
    }

    static Intent started(Activity from) throws Exception {
        for (int i = 0; i < 200 && shadowOf(from).peekNextStartedActivity() == null; i++) RunningApp.idle(100);
        return shadowOf(from).getNextStartedActivity();
    }

    // J093
    @Test
    public void homeShowsTheUnpaidOrderCountdownAndOpensThePopupAds() throws Exception {
        JsonObject order = server.store().add("salepopups", JsonParser.parseString("{\"valid_deadline\":"
                + (System.currentTimeMillis() / 1000 + 3725) + ",\"url\":\"/course/errorEdition?subject=en\",\"button_text\":\"去支付\"}").getAsJsonObject());
        // a popup ad of a kind that is no dialog opens its page at once
        JsonObject ad = server.store().add("ads", JsonParser.parseString("{\"ad_type\":1,\"click_url\":\"/phonics_products\"}").getAsJsonObject());
        // a dialog popup ad (type 0) shows once its picture has loaded
        android.graphics.Bitmap pic = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        pic.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String picUrl = "https://" + server.host() + "/_files/" + server.store().putFile("popup.png", "image/png", png.toByteArray());
        JsonObject dialogAd = server.store().add("ads", JsonParser.parseString("{\"ad_type\":0,\"click_url\":\"/phonics_products\",\"material_list\":[{\"material_type\":1,\"url\":\"" + picUrl + "\"}]}").getAsJsonObject());
        try {
            Activity home = homeTab();
            assertEquals(ProductListActivityPh.class.getName(), started(home).getComponent().getClassName());
            androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager();
            for (int i = 0; i < 200 && fm.getFragments().stream().noneMatch(f -> f instanceof com.alvevel.phonics.base.view.NormalAdDlg); i++) RunningApp.idle(100);
            assertTrue("the popup ad dialog", fm.getFragments().stream().anyMatch(f -> f instanceof com.alvevel.phonics.base.view.NormalAdDlg));
            RunningApp.screenshot(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "J093-home-popup-ad");
            View card = home.findViewById(R.id.vOrderView);
            for (int i = 0; i < 200 && card.getVisibility() != View.VISIBLE; i++) RunningApp.idle(100);
            String left = ((TextView) card.findViewById(R.id.tvExpireTime)).getText().toString();
            assertTrue(left, left.startsWith("待支付订单将在 01:0") && left.endsWith("后过期"));
            RunningApp.screenshot(home, "J093-home-order");
            card.findViewById(R.id.vRoot).performClick();
            assertEquals(QuizBookActivity.class, RunningApp.next(home).getClass());

            // paid, then back on home: its refresh on resume shows no order
            order.addProperty("paid", true);
            int asked = server.hits("/aicourse/sale/salepage/index/popup/get");
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            for (int i = 0; i < 200 && card.getVisibility() == View.VISIBLE; i++) RunningApp.idle(100);
            assertEquals(View.GONE, card.getVisibility());
            assertEquals(asked + 1, server.hits("/aicourse/sale/salepage/index/popup/get"));
        } finally {
            server.store().remove("ads", ad.get("id").getAsLong());
            server.store().remove("ads", dialogAd.get("id").getAsLong());
            order.addProperty("paid", true);
        }
    }

    static void config(String... keyValues) {
        JsonObject online = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) online.addProperty(keyValues[i], keyValues[i + 1]);
        JsonObject config = new JsonObject();
        config.add("config", online);
        server.store().setConfig(config);
    }

    static PartialResult heard(String text) {
        PartialResult p = new PartialResult();
        p.text = text;
        return p;
    }

    // J094
    @Test
    public void theChildWakesTheAiTeacherFromHomeWithTheConfiguredWord() throws Exception {
        config("wake_word", "小鱼小鱼", "voice_wake_jump_route", "/course/errorEdition?subject=en");
        org.robolectric.Shadows.shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        Activity home = homeTab();
        // home took the configured wake route; the wake-word engine is a native one this device lacks, so it listens to nothing
        assertEquals("/course/errorEdition?subject=en", AiChatVoiceManager.INSTANCE.getWakeUrl());
        assertTrue(server.hits("/aicourse/ai/robot/entrance/dialog") > 0);
        // what the engine would report: other words wake nothing, the wake word opens the AI teacher
        AiChatVoiceManager.INSTANCE.onPartial(heard("小鱼"));
        RunningApp.idle(700);
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        AiChatVoiceManager.INSTANCE.onPartial(heard("小 鱼 小 鱼"));
        RunningApp.screenshot(home, "J094-home-wake");
        RunningApp.idle(700);
        Intent teacher = started(home);
        assertEquals(TencentAiActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals(18, teacher.getIntExtra("ARG_SCENE", 0));

        // the config turns wake-up off on this device model: no wake route
        config("disable_faceu", android.os.Build.MODEL);
        homeTab();
        assertEquals(null, AiChatVoiceManager.INSTANCE.getWakeUrl());
    }
}
