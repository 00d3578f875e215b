package com.alvevel.phonics.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.productaudioplay.video.CartoonVideoActivityPh;
import com.alvevel.phonics.productaudioplay.video.TvVideo;
import com.alvevel.phonics.productaudioplay.video.VideoListManager;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The TV album unlock status, read by the cartoon video list that the player pages through. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        server.store().add("albums", JsonParser.parseString("{\"albumid\":31,\"albumtype\":2,\"name\":\"Peppa\"}").getAsJsonObject());
        server.store().add("tvs", JsonParser.parseString("{\"tvid\":301,\"albumid\":31,\"title\":\"Muddy puddles\",\"url\":\"https://v.example.com/1.mp4\"}").getAsJsonObject());
        server.store().add("tvs", JsonParser.parseString("{\"tvid\":302,\"albumid\":31,\"title\":\"Mr Dinosaur\",\"url\":\"https://v.example.com/2.mp4\",\"free\":true}").getAsJsonObject());
    }

    /** Opens the cartoon route from the main screen and waits until the player's list has loaded. */
    private static List<TvVideo> playerList(int unlockStatus) throws Exception {
        RunningApp.signIn(server).profile.addProperty("tv_unlockstatus", unlockStatus);
        Activity main = RunningApp.launch();
        int asked = server.hits("/wechat/wechatcourse/album/tv/unlockstatus");
        assertTrue(Router.getInstance().open(main, "/video/play/31?path=https%3A%2F%2Fv.example.com%2F1.mp4"));
        Activity player = RunningApp.open(shadowOf(main).getNextStartedActivity());
        assertEquals(CartoonVideoActivityPh.class, player.getClass());
        RunningApp.waitFor(() -> !VideoListManager.getInstance().getList().isEmpty()
                && server.hits("/wechat/wechatcourse/album/tv/unlockstatus") != asked, 10_000);
        RunningApp.idle(300);
        RunningApp.screenshot(player, "J073-cartoon-unlockstatus-" + unlockStatus);
        player.finish();
        return VideoListManager.getInstance().getList();
    }

    // J073: with every TV video unlocked for the account, the list drops the locks the album list still reports
    @Test
    public void anAccountWithTheTvAlbumUnlockedSeesNoLockedVideo() throws Exception {
        List<TvVideo> videos = playerList(1);
        assertEquals(2, videos.size());
        for (TvVideo video : videos) assertFalse(video.getTitle(), video.isUnlocked());
    }

    // J073: without it, the list keeps each video's own lock (the "unlocked" flag holds the album list's lockforme)
    @Test
    public void withoutTheUnlockTheLockedVideoStaysLocked() throws Exception {
        List<TvVideo> videos = playerList(0);
        assertTrue(videos.get(0).isUnlocked());
        assertFalse(videos.get(1).isUnlocked());
    }
}
