package com.alvevel.phonics.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvevel.phonics.activity.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The Discover (精选) tab of the main screen, its halls, share-to-unlock and my unlocked list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** The cartoon hall with a free and a locked album (shared to unlock). */
    private void seedHall() {
        server.store().add("find_categories", json("{name:'动画馆',sub_title:'Cartoons',has_more:true,resources_list:["
                + "{name:'Peppa Pig',icon:'https://127.0.0.1/_files/none.png',url:'/song/album/play/11',resource_type:2,resource_id:'11',free:true,share_info:{resource_type:2,resource_id:11}},"
                + "{name:'Locked Bear',icon:'https://127.0.0.1/_files/none.png',url:'/song/album/play/12',resource_type:2,resource_id:'12',"
                + "share_info:{activity_type:5,activity_id:7,resource_type:2,resource_id:12,play_count:30,mpid:'gh_1',mppath:'pages/a'}}]}"));
    }

    /**
     * Signs in, starts the app and clicks the 精选 tab as the user does; the tab's activity is the one
     * Android's TabHost started in the main window.
     */
    private Activity openDiscoverTab() throws Exception {
        Activity tab = RunningApp.openTab(RunningApp.signedInMain(server), MainActivity.Companion.getTabDiscoveryTag());
        assertEquals(DiscoveryActivity.class, tab.getClass());
        return tab;
    }

    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The cover of the hall item titled so: what the user taps. */
    static View cover(View root, String title) {
        View v = find(root, title);
        while (!(v instanceof com.alvevel.phonics.discovery.view.ItemCartoonView)) v = (View) v.getParent();
        return v.findViewById(ViewIdResources.ivCover);
    }

    // J104
    @Test
    public void theDiscoverTabShowsTheServersHallsWithTheirLocks() throws Exception {
        seedHall();
        Activity tab = openDiscoverTab();
        View root = tab.getWindow().getDecorView();
        assertTrue(server.hits("/wechat/aibackend/app/find/page") > 0);
        assertNotNull(find(root, "免费专区"));
        assertNotNull(find(root, "Peppa Pig"));
        assertNotNull(find(root, "Locked Bear"));
        RunningApp.screenshot(tab, "J104-discover-tab");
    }

    // J109
    @Test
    public void aLockedAlbumIsUnlockedBySharingItToWeChat() throws Exception {
        seedHall();
        Activity tab = openDiscoverTab();
        cover(tab.getWindow().getDecorView(), "Locked Bear").performClick();
        RunningApp.idle(300);
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the share-to-unlock dialog", dlg);
        View content = dlg.getWindow().getDecorView();
        assertNotNull(find(content, "30人已经学习了"));
        content.findViewById(ViewIdResources.tvShareBtn).performClick();
        RunningApp.idle(1000);
        // the share task the server gets names the album of the tapped card
        assertEquals(1, server.hits("/aicourse/activity/usertask/create"));
        String task = server.store().requests().stream().filter(r -> r.startsWith("/aicourse/activity/usertask/create")).findFirst().get();
        assertTrue(task, task.contains("\"activity_type\":5,\"activity_id\":7,\"resource_type\":2,\"resource_id\":12"));
    }

    // J108
    @Test
    public void myUnlockedOpensFromTheFreeZoneTitleAndHintsWhenNothingIsUnlocked() throws Exception {
        seedHall();
        Activity tab = openDiscoverTab();
        find(tab.getWindow().getDecorView(), "我的解锁").performClick();
        Activity unlocked = RunningApp.next(tab);
        assertEquals(DiscoveryUnlockedActivity.class, unlocked.getClass());
        RunningApp.idle(1500);
        assertTrue(server.hits("/wechat/aibackend/app/find/album/list") > 0);
        assertNotNull(find(unlocked.getWindow().getDecorView(), "暂无解锁内容，快去分享解锁吧～"));
        RunningApp.screenshot(unlocked, "J108-my-unlocked");
    }

    // J107
    @Test
    public void theCartoonHallOpensFromItsMoreLinkAndPagesTheServersAlbums() throws Exception {
        seedHall();
        server.store().add("albums", json("{albumid:21,album_type:2,title:'Dino Cartoons',cover:'https://127.0.0.1/_files/none.png',play_count:5,share_info:{resource_type:2,resource_id:21}}"));
        server.store().add("albums", json("{albumid:22,album_type:3,title:'Song Album',cover:'https://127.0.0.1/_files/none.png',share_info:{resource_type:3,resource_id:22}}"));
        Activity tab = openDiscoverTab();
        View title = find(tab.getWindow().getDecorView(), "Cartoons");
        while (!(title instanceof com.alvevel.phonics.discovery.view.DiscoverySubTitleView)) title = (View) title.getParent();
        title.findViewById(ViewIdResources.tvMore).performClick();
        Activity hall = RunningApp.next(tab);
        assertEquals(DiscoveryDetailActivity.class, hall.getClass());
        RunningApp.idle(1500);
        RunningApp.screenshot(hall, "J107-cartoon-hall");
        assertTrue(server.store().requests().stream().anyMatch(r -> r.startsWith("/wechat/aibackend/app/find/album/list") && r.contains("\"album_type\":2")));
        assertNotNull(find(hall.getWindow().getDecorView(), "Dino Cartoons"));
        assertEquals(null, find(hall.getWindow().getDecorView(), "Song Album"));
    }

    // J107: the music hall (its route, as the discover tab's song section links it) shows the server's song albums
    @Test
    public void theMusicHallShowsTheServersSongAlbums() throws Exception {
        server.store().add("albums", json("{albumid:23,album_type:3,title:'Sing Along',cover:'https://127.0.0.1/_files/none.png',share_info:{resource_type:3,resource_id:23}}"));
        Activity main = RunningApp.signedInMain(server);
        com.alvevel.phonics.base.utils.Router.getInstance().open(main, "/discovery/album/list?viewType=1");
        Activity hall = RunningApp.next(main);
        RunningApp.idle(1500);
        RunningApp.screenshot(hall, "J107-music-hall");
        assertNotNull(find(hall.getWindow().getDecorView(), "Sing Along"));
    }
}
