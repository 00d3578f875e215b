package com.alvevel.phonics.util.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.alvevel.media.video.ui.VideoPlayActivity;
import com.alvevel.phonics.base.utils.Router;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The full-screen video player the "/app/play/video" route opens. The route's registered handler
 * (app/AppRouteModule) opens media.video.ui.VideoPlayActivity, the fuller twin of this folder's
 * older VideoPlayActivity (left out of the build).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J033, J263 (the route opens the player with full screen off)
    @Test
    public void theVideoRouteOpensTheFullScreenPlayer() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        String video = URLEncoder.encode("https://" + server.host() + "/_files/lesson.mp4", "utf-8");
        assertTrue(Router.getInstance().open(main, "/app/play/video?forceland=1&path=" + video));
        Activity player = RunningApp.next(main);
        assertEquals(VideoPlayActivity.class, player.getClass());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertFalse(player.getIntent().getBooleanExtra("can_full_screen", true));
        assertTrue(!player.isFinishing());
        RunningApp.screenshot(player, "J033-video-player");
        // back closes the player
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // without a path there is nothing to play: the player closes at once
        assertTrue(Router.getInstance().open(main, "/app/play/video?path="));
        assertTrue(RunningApp.next(main).isFinishing());
    }
}
