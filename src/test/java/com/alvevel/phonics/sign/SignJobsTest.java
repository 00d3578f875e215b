package com.alvevel.phonics.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevel.phonics.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The daily sign-in that MainActivity's sign panel starts for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        RunningApp.onlineConfig(server, "sign_time_space", "1");   // one second of study signs the day
        server.store().add("homepage", com.google.gson.JsonParser.parseString("{\"top_right_float_items\":{\"items\":[{\"name\":\"打卡\"}]}}").getAsJsonObject());
    }

    static TextView countDown(Activity main) {
        return main.findViewById(R.id.sign_info_view).findViewById(R.id.countDownText);
    }

    // J072
    @Test
    public void afterTheStudyTimeTheDayIsSignedAndTheStreakShown() throws Exception {
        RunningApp.signIn(server);
        stubserver.Store.Account account = server.store().accountByPhone("86", RunningApp.PHONE);
        Activity main = RunningApp.launch();
        RunningApp.waitFor(() -> com.alvevel.phonics.netcheck.RemoteConfigs.getSignTimeSpace() == 1, 10_000);
        Activity home = com.alvevel.phonics.home.MainTabs.open(main, "首页");
        ((ViewGroup) home.findViewById(R.id.llTRRoot)).getChildAt(0).performClick();   // the home tab's sign-in cell
        for (int i = 0; i < 200 && server.hits("/aigrowthapi/app/user/sign") == 0; i++) {
            RunningApp.idle(25);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);   // the countdown ticks once a second
        }
        RunningApp.idle(300);
        assertTrue(server.hits("/aigrowthapi/app/user/sign/info/get") > 0);
        assertEquals(1, server.hits("/aigrowthapi/app/user/sign"));
        assertEquals("已连续打卡 1 天！", countDown(main).getText().toString());
        assertTrue(account.profile.getAsJsonArray("signs").toString().contains(SignCalendar.getTodayDate() + ""));
        // the success overlay lies over the screen with the streak, and today's saved study time is cleared
        View overlay = com.obvalia.daltenix.ViewTree.find(main.getWindow().getDecorView(), com.alvevel.phonics.sign.view.SignTodaySuccView.class);
        assertEquals("你已连续打卡 1 天了！", ((TextView) overlay.findViewById(R.id.txt_count_of_days)).getText().toString());
        assertEquals(0, UserSignHelper.getInstance().getSavedCountDown());
        RunningApp.screenshot(main, "J072-signed-today");
    }
}
