package com.alvevel.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.daltenix.Seed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The share sheet of the business share helper, as a reading's detail page opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareSheetJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        Seed.book(server, 8, "Fox in Socks");
        Seed.reading(server, 505, Seed.user(server, "13900000002", "Ben"), 8);
    }

    // J196
    @Test
    public void aReadingsShareButtonOpensTheSheetAndAnAppNotInstalledIsOnlyToasted() throws Exception {
        Activity detail = RunningApp.openRoute(server, "/daltenix/product/detail/505");
        RunningApp.idle(1500);

        // the share button answers a tap (press, release) after its press animation
        View share = detail.findViewById(common.module.picturebook.R.id.iv_share);
        long now = SystemClock.uptimeMillis();
        share.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        share.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RunningApp.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView channels = sheet.findViewById(app.base.common.R.id.share_recycle);
        List<String> names = new ArrayList<>();
        TextView weChat = null;
        for (int i = 0; i < channels.getChildCount(); i++) {
            TextView item = (TextView) channels.getChildAt(i);
            names.add(item.getText().toString());
            if (item.getText().toString().equals(detail.getString(com.alvevel.phonics.R.string.wx_friend))) {
                weChat = item;
            }
        }
        RunningApp.screenshot(sheet.getWindow().getDecorView(), "J196-reading-share-sheet");
        // WeChat's two channels and Weibo are offered; QQ only when it is installed (it is not here)
        assertEquals(java.util.Arrays.asList(detail.getString(com.alvevel.phonics.R.string.wx_circle),
                detail.getString(com.alvevel.phonics.R.string.wx_friend),
                detail.getString(com.alvevel.phonics.R.string.sina)), names);

        weChat.performClick();
        RunningApp.idle(200);
        assertEquals("该应用未安装", ShadowToast.getTextOfLatestToast());
    }
}
