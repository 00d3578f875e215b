package com.alvevel.phonics.growup.view;

import static com.alvevel.phonics.discovery.DiscoverJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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

/** The growth circle (成长圈): the feed, one activity's moments, my moments, a moment's detail and likers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class MomentsJobsTest {
    static ApiServer server;
    static long author;
    static long lid;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject a = json("{area:'86',phone:'13900000001',name:'Bob'}");
        author = server.store().seedAccount(a).mid;
        server.store().add("moments", json("{uid:" + author + ",text:'Bob sings ABC',activity:'7',ct:1700000000,status:1,pictures:[]}"));
        server.store().add("moments", json("{uid:" + author + ",text:'Bob reads a book',activity:'8',ct:1700000100,status:1,pictures:[]}"));
        server.store().add("moments", json("{uid:" + author + ",text:'Bob on video',ltype:2,video:'https://127.0.0.1/_files/bob.mp4',ct:1700000150,status:1,pictures:[]}"));
        lid = server.store().add("moments", json("{uid:" + author + ",text:'Bob draws a whale',ct:1700000200,status:1,pictures:[],"
                + "ltype:1,audio:'https://127.0.0.1/_files/whale.amr',audiolen:75,play:3}")).get("id").getAsLong();
        server.store().add("moment_replies", json("{lid:" + lid + ",uid:" + author + ",replied:0,text:'My best whale',ct:1700000300}"));
        server.store().add("moment_replies", json("{lid:" + lid + ",uid:" + author + ",replied:0,text:'',audio:'https://127.0.0.1/_files/hum.amr',audiolen:4,ct:1700000310}"));
        server.store().add("moment_likes", json("{lid:" + lid + ",uid:" + author + ",ct:1700000300}"));
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    static Activity route(String path) throws Exception {
        Activity screen = RunningApp.openRoute(server, path);
        RunningApp.idle(1500);
        return screen;
    }

    // J110
    @Test
    public void theHonorListRouteOpensTheFeedWithTheServersMoments() throws Exception {
        Activity feed = route("/honor/list");
        assertEquals(GrowupActivityPh.class, feed.getClass());
        assertTrue(server.hits("/ugc/live/recomm/honor/list") > 0);
        View root = feed.getWindow().getDecorView();
        RunningApp.screenshot(feed, "J110-growth-circle");
        assertNotNull(find(root, "Bob sings ABC"));
        assertNotNull(find(root, "Bob reads a book"));
    }

    // J111
    @Test
    public void anActivitysMomentsListOnlyThatActivity() throws Exception {
        Activity feed = route("/im/moment/activity/7");
        assertEquals(com.alvevel.phonics.moments.MomentsActivityPh.class, feed.getClass());
        assertTrue(server.store().requests().stream().anyMatch(r -> r.startsWith("/ugc/live/recomm/honor/list") && r.contains("\"activity\":7")));
        View root = feed.getWindow().getDecorView();
        RunningApp.screenshot(feed, "J111-activity-moments");
        assertNotNull(find(root, "Bob sings ABC"));
        assertNull(find(root, "Bob reads a book"));
    }

    // J112
    @Test
    public void myMomentsListOnlyTheSignedInUsersMoments() throws Exception {
        stubserver.Store.Account me = RunningApp.signIn(server);
        if (server.store().list("moments").stream().noneMatch(m -> m.get("uid").getAsLong() == me.mid)) {
            server.store().add("moments", json("{uid:" + me.mid + ",text:'Amy paints a cat',ct:1700000400,status:1,pictures:[]}"));
        }
        Activity mine = route("/im/moment/mine");
        assertEquals(com.alvevel.phonics.moments.honor.MyMomentsActivityPh.class, mine.getClass());
        assertTrue(server.hits("/ugc/live/get") > 0);
        View root = mine.getWindow().getDecorView();
        assertNotNull(find(root, "Amy paints a cat"));
        assertNull(find(root, "Bob sings ABC"));
        RunningApp.screenshot(mine, "J112-my-moments");
    }

    // J116
    @Test
    public void aMomentsDetailShowsItsCommentsAndTakesAReply() throws Exception {
        Activity detail = route("/im/momont/detail/" + lid);
        assertEquals(com.alvevel.phonics.moments.honor.PodcastDetailActivityPh.class, detail.getClass());
        View root = detail.getWindow().getDecorView();
        assertNotNull(find(root, "Bob draws a whale"));
        assertNotNull(find(root, "My best whale"));
        assertNotNull("the voice moment's plays and length", find(root, "3次播放 · 01:15"));
        assertNotNull("the voice comment's length", find(root, "4\""));
        ((android.widget.EditText) detail.findViewById(com.alvevel.phonics.R.id.commentInput)).setText("Lovely");
        detail.findViewById(com.alvevel.phonics.R.id.sendTextButton).performClick();
        RunningApp.idle(1000);
        assertTrue(server.store().list("moment_replies").stream().anyMatch(c -> c.get("text").getAsString().equals("Lovely")
                && c.get("lid").getAsLong() == lid));
        assertNotNull(find(root, "Lovely"));
        RunningApp.screenshot(detail, "J116-moment-detail");
    }

    // J116
    @Test
    public void aMomentsDetailHeaderShowsItsTimeAndTheAuthorsFollowButton() throws Exception {
        Activity detail = route("/im/momont/detail/" + lid);
        android.widget.TextView time = detail.findViewById(com.alvevel.phonics.R.id.txvCreateTime);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(time.getText().length() > 0);
        assertEquals("Bob's moment, seen by another user", View.VISIBLE,
                detail.findViewById(com.alvevel.phonics.R.id.txvFollow).getVisibility());
    }

    // J117
    @Test
    public void theLikersLineOpensWhoLikedTheMoment() throws Exception {
        Activity detail = route("/im/momont/detail/" + lid);
        detail.findViewById(com.alvevel.phonics.R.id.txvMoreLikers).performClick();
        Activity likers = RunningApp.next(detail);
        assertEquals(com.alvevel.phonics.moments.honor.PodcastLikersActivityPh.class, likers.getClass());
        RunningApp.idle(1000);
        RunningApp.screenshot(likers, "J117-likers");
        assertTrue(server.hits("/ugc/live/like/list") > 0);
        assertNotNull(find(likers.getWindow().getDecorView(), "Bob"));
    }

    // J102
    @Test
    public void aVideoMomentsPlayButtonOpensTheFullScreenPlayer() throws Exception {
        Activity feed = route("/honor/list");
        View row = find(feed.getWindow().getDecorView(), "0 plays");
        while (row.findViewById(com.alvevel.phonics.R.id.imvPlay) == null) row = (View) row.getParent();
        row.findViewById(com.alvevel.phonics.R.id.imvPlay).performClick();
        Activity player = RunningApp.next(feed);
        assertEquals(com.alvevel.media.video.ui.VideoPlayActivity.class, player.getClass());
        RunningApp.screenshot(player, "J102-video-player");
    }
}
