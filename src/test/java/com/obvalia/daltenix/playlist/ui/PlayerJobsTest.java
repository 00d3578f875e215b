package com.obvalia.daltenix.playlist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.ViewTree;
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer;
import com.obvalia.daltenix.playlist.model.Album;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ids.ResourceIds;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The story / song album player, opened as the album route's handler opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        album(server, 71, "Farm Songs", new String[]{"", ""}, "Old MacDonald", "Baa Baa Black Sheep");
    }

    /** An album whose songs (audio ids from albumId * 10) have the titles and sound urls given. */
    public static void album(ApiServer server, long albumId, String title, String[] urls, String... titles) {
        JsonObject album = new JsonObject();
        album.addProperty("albumid", albumId);
        album.addProperty("title", title);
        server.store().add("albums", album);
        for (int i = 0; i < titles.length; i++) {
            JsonObject song = new JsonObject();
            song.addProperty("albumid", albumId);
            song.addProperty("audioid", albumId * 10 + i);
            song.addProperty("title", titles[i]);
            song.addProperty("url", urls[i]);
            server.store().add("album_songs", song);
        }
    }

    private static Activity play(long albumId) throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Album album = new Album();
        album.fromJson(new JSONObject().put("albumid", albumId));
        PlayAudioActivity.playAlbum(main, album);
        RunningApp.idle(1500);
        return main;
    }

    // J240
    @Test
    public void anAlbumOpensThePlayerOnItsFirstSong() throws Exception {
        Activity player = RunningApp.next(play(71));
        assertEquals(PlayAudioActivity.class, player.getClass());
        RunningApp.idle(1000);
        RunningApp.screenshot(player, "J240-album-player");
        assertTrue(ViewTree.countTexts(player.getWindow().getDecorView(), "Old MacDonald") >= 1);
    }

    // J240: an album the server does not know opens no player
    @Test
    public void anUnknownAlbumOpensNothing() throws Exception {
        Activity main = play(99);
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    // J240: the album route for an album its type does not list opens the player as it is; with
    // nothing played yet its mode button goes round repeat-all, single, shuffle and back
    @Test
    public void anEmptyPlayerGoesRoundItsPlayModes() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        assertTrue(Router.getInstance().open(main, "/daltenix/album/play/98"));
        Activity player = RunningApp.next(main);
        assertEquals(PlayAudioActivity.class, player.getClass());
        assertEquals(0, PlaylistPlayer.getInstance().getPlaylist().size());
        for (int i = 0; i < 3; i++) {
            player.findViewById(ResourceIds.imvMode).performClick();
        }
        assertEquals(0, PlaylistPlayer.getInstance().getPlayMode());
    }
}
