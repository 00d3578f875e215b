package com.alvevel.phonics.productaudioplay.video;

import static com.alvevel.phonics.discovery.DiscoverJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import android.view.View;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.productaudioplay.ui.AlbumListActivityPh;
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** Cartoon videos: the album list (听英文歌), an album's videos, the player, unlocking by sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class CartoonJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        server.store().add("albums", json("{albumid:501,title:'Peppa Pig',albumtype:2}"));
        server.store().add("tvs", json("{tvid:9001,albumid:501,title:'Muddy Puddles',cover:'',free:true,"
                + "url:'/video/play/9001?path=https%3A%2F%2F127.0.0.1%2F_files%2Fep1.mp4'}"));
        server.store().add("tvs", json("{tvid:9002,albumid:501,title:'Mr Dinosaur',cover:'',url:''}"));
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    static Activity songs() throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        Router.getInstance().open(main, "/tabbar/switch/story");
        Activity list = RunningApp.next(main);
        RunningApp.idle(1500);
        return list;
    }

    // J119
    @Test
    public void theStoryTabRouteListsTheAlbumsAndACoverPlaysItsVideo() throws Exception {
        Activity list = songs();
        assertEquals(AlbumListActivityPh.class, list.getClass());
        View root = list.getWindow().getDecorView();
        assertTrue(server.hits("/wechat/wechatcourse/album/tv/recommend/get") > 0);
        assertNotNull(find(root, "Peppa Pig"));
        RunningApp.screenshot(list, "J119-album-list");
        list.findViewById(R.id.img_cover_one).performClick();
        Activity player = RunningApp.next(list);
        assertEquals(CartoonVideoActivityPh.class, player.getClass());
    }

    // J122 J123
    @Test
    public void moreOpensTheAlbumsVideosAndAVideoPlaysAndReportsItsTime() throws Exception {
        Activity list = songs();
        list.findViewById(R.id.text_more).performClick();
        Activity album = RunningApp.next(list);
        assertEquals(AlbumVideoListActivityPh.class, album.getClass());
        RunningApp.idle(1000);
        View root = album.getWindow().getDecorView();
        assertNotNull(find(root, "Muddy Puddles"));
        assertNotNull(find(root, "Mr Dinosaur"));
        RunningApp.screenshot(album, "J122-album-videos");

        ((View) find(root, "Mr Dinosaur").getParent()).performClick();
        Activity player = RunningApp.next(album);
        assertEquals(CartoonVideoActivityPh.class, player.getClass());
        RunningApp.screenshot(player, "J123-cartoon-player");
        androidx.recyclerview.widget.RecyclerView videos = findType(player.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        assertEquals("the player lists the album's videos", 2, videos.getAdapter().getItemCount());
    }

    // J123
    @Test
    public void aVideoThatEndsShowsTheAutoReplayCountdown() throws Exception {
        Activity list = songs();
        list.findViewById(R.id.img_cover_one).performClick();
        Activity player = RunningApp.next(list);
        View replay = player.findViewById(R.id.vReStartLayout);
        assertTrue("no countdown while the video plays", replay.getVisibility() != View.VISIBLE);
        // ExoPlayer decodes nothing here: the end of the video is handed over as ExoPlayer reports it.
        Object fragment = ((androidx.fragment.app.FragmentActivity) player).getSupportFragmentManager().findFragmentById(R.id.video_play_fm);
        Object exo = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "player"), "player");
        ((Player.Listener) ReflectionHelpers.getField(exo, "eventListener")).onPlayerStateChanged(false, Player.STATE_ENDED);
        RunningApp.idle(300);
        assertEquals("the auto-replay countdown", View.VISIBLE, replay.getVisibility());
    }

    // J124
    @Test
    public void aLockedVideoAsksToShareAndASharedOneIsUnlockedOnTheServer() throws Exception {
        JsonObject config = server.store().config();
        config.addProperty("mpid", "gh_tv");
        server.store().setConfig(config);
        server.store().add("shareinfos", json("{shareaddr:'TV',shareurl:'https://m.example.com/tv'}"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(wechat);
        Activity list = songs();
        list.findViewById(R.id.text_more).performClick();
        Activity album = RunningApp.next(list);
        RunningApp.idle(1000);
        View root = album.getWindow().getDecorView();
        ((View) find(root, "Mr Dinosaur").getParent()).performClick();
        RunningApp.idle(300);
        assertNull("no player before the unlock", shadowOf(album).getNextStartedActivity());
        View share = root.findViewById(R.id.buttonLeft);
        assertNotNull("the unlock dialog", share);
        RunningApp.screenshot(album, "J124-unlock-video");
        share.performClick();
        RunningApp.idle(1500);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp(); // WeChat's answer, as WXEntryActivity hands it on
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        com.alvevel.phonics.app.AppGlobals.getDataManager().onWxResponse(resp);
        RunningApp.idle(1000);
        assertTrue(server.store().list("tv_unlocks").stream().anyMatch(u -> u.get("tvid").getAsString().equals("9002")));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T findType(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = findType(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    // J120 (the share button that MainActivity's hook of the music hall puts on the song player)
    @Test
    public void theSongPlayerGetsTheMusicHallsShareButtonThatSharesTheCurrentSong() throws Exception {
        android.graphics.Bitmap pic = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        pic.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String cover = "https://" + server.host() + "/_files/" + server.store().putFile("cover.png", "image/png", png.toByteArray());
        server.store().add("albums", json("{albumid:601,title:'Farm Songs'}"));
        JsonObject song = json("{albumid:601,audioid:6010,title:'Old MacDonald',url:''}");
        song.add("cover", json("{origin:'" + cover + "',tiny:'" + cover + "'}"));
        server.store().add("album_songs", song);
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        Router.getInstance().open(main, "/song/album/play/601");
        RunningApp.idle(1500);
        Activity player = RunningApp.next(main);
        assertEquals(PlayAudioActivity.class, player.getClass());
        RunningApp.idle(500);
        player.findViewById(R.id.imvShare).performClick();
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) RunningApp.idle(100);
        assertNotNull("the share sheet", ShadowDialog.getLatestDialog());
        RunningApp.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "J120-song-share");
    }
}
