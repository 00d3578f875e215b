package com.alvevel.phonics.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The live bullet comments of the home tab's AI page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveCommentJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        for (String[] b : new String[][]{{"Lily", "I read ten words today"}, {"Tom", ""}, {"Max", "Good morning"}}) {
            JsonObject bullet = new JsonObject();
            bullet.addProperty("name", b[0]);
            bullet.addProperty("msg", b[1]);
            bullet.addProperty("name_color", "#FFCC00");
            bullet.addProperty("msg_color", "not a colour");
            server.store().add("bullets", bullet);
        }
    }

    // J031
    @Test
    public void theHomeTabScrollsTheServersBulletCommentsOneByOne() throws Exception {
        Activity home = MainTabs.open(RunningApp.signedInMain(server), "首页");
        RunningApp.waitFor(() -> server.hits("/aicourse/ai/robot/bullet/list") != 0, 10_000);
        assertTrue(server.store().requests().toString(), server.hits("/aicourse/ai/robot/bullet/list") > 0);
        RecyclerView list = home.findViewById(R.id.vLiveComment).findViewById(R.id.rvRec);
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        RunningApp.idle(200);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) shown.append(((TextView) holder.itemView.findViewById(R.id.tvMsg)).getText()).append('|');
        }
        assertEquals("each bullet with text pops once", 2, list.getAdapter().getItemCount());
        assertTrue(shown.toString(), shown.toString().contains("Lily  I read ten words today"));
        assertTrue(shown.toString(), shown.toString().contains("Max  Good morning"));
        RunningApp.screenshot(home, "J031-live-comments");
    }
}
