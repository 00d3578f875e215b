package com.alvevel.phonics.guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The guide videos a signed-in user opens through the "/course/guide/:id" route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    static void seedVideo(String description) {
        JsonObject v = new JsonObject();
        v.addProperty("description", description);
        v.addProperty("duration", "01:20");
        v.addProperty("video_url", "https://" + server.host() + "/media/" + description + ".mp4");
        server.store().add("guidevideos", v);
    }

    static Activity openGuide(String route) throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Router.getInstance().open(main, route);
        Activity guide = RunningApp.next(main);
        RunningApp.waitFor(() -> server.hits("/wechat/aibackend/app/video/get") != 0, 10_000);
        RunningApp.idle(300);
        return guide;
    }

    // J071
    @Test
    public void theGuideRouteListsTheServersVideosAndPlaysTheOneNamed() throws Exception {
        seedVideo("How to read");
        seedVideo("How to record");
        Activity guide = openGuide("/course/guide/1");
        assertEquals(GuideVideoListActivity.class, guide.getClass());
        RecyclerView list = guide.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = guide.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("How to record", title.getText().toString());
        RunningApp.screenshot(guide, "J071-guide-videos");
    }
}
