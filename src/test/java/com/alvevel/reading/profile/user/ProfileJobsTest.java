package com.alvevel.reading.profile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.service.ServiceManager;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The reading profile services the app registers at its start, used as its screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    private static long seedUser(String phone, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("area", "86");
        a.addProperty("phone", phone);
        a.addProperty("name", name);
        return server.store().seedAccount(a).mid;
    }

    private static int follows(long followed) {
        int n = 0;
        for (JsonObject f : server.store().list("follows")) {
            if (f.get("followed").getAsLong() == followed) n++;
        }
        return n;
    }

    // J221
    @Test
    public void followingAndUnfollowingAUserIsStoredAndRemembered() throws Exception {
        RunningApp.signedInMain(server);
        long bob = seedUser("13900000001", "Bob");
        FollowManager follow = (FollowManager) ServiceManager.getValue("/profile/follow");

        follow.follow(bob, null);
        RunningApp.idle(1000);
        assertEquals(1, follows(bob));
        assertTrue(follow.isFollowed(bob));

        follow.unfollow(bob, null);
        RunningApp.idle(1000);
        assertEquals(0, follows(bob));
        assertFalse(follow.isFollowed(bob));
    }

    // J221: a refused follow leaves the state as it was
    @Test
    public void aRefusedFollowChangesNothing() throws Exception {
        RunningApp.signedInMain(server);
        FollowManager follow = (FollowManager) ServiceManager.getValue("/profile/follow");
        follow.follow(0, null);
        RunningApp.idle(1000);
        assertFalse(follow.isFollowed(0));
        assertEquals(0, server.store().list("follows").size());
    }

    // J222
    @Test
    public void myReadingProfileCarriesMyVipAndFlowers() throws Exception {
        stubserver.Store.Account me = RunningApp.signIn(server);
        me.profile.addProperty("vip_expire_ts", System.currentTimeMillis() + 86400000L);
        JsonObject exp = new JsonObject();
        exp.addProperty("total", 120);
        exp.addProperty("remain", 35);
        me.profile.add("expinfo", exp);
        RunningApp.launch();

        ReadUserProfileManager profiles = ReadUserProfileManager.getInstance();
        profiles.loadProfile();
        RunningApp.idle(1000);
        assertTrue(profiles.isVip());
        assertEquals(35, ((app.service.profile.UserProfileService) ServiceManager.getValue("/profile/user")).getFlower());
    }

    // J220
    @Test
    public void aLevelUpShowsTheLevelAlertOnTheScreen() throws Exception {
        stubserver.Store.Account me = RunningApp.signIn(server);
        JsonObject exp = new JsonObject();
        exp.addProperty("delta", 20);
        exp.addProperty("action", "2");
        exp.addProperty("text", "Level 3 reached!");
        me.profile.add("experience", exp);
        android.app.Activity main = RunningApp.launch();

        app.service.profile.ExchangeService check = (app.service.profile.ExchangeService) ServiceManager.getValue("/profile/achievement/check");
        check.check(0, 0, new app.service.FeatureService() {
            @Override
            public void prepare() {
                check.showExpDialog(main);
            }

            @Override
            public boolean canHandle(String feature) {
                return true;
            }
        });
        RunningApp.idle(1500);
        RunningApp.screenshot(main, "J220-level-up");
        assertEquals(1, com.obvalia.daltenix.ViewTree.countTexts(main.getWindow().getDecorView(), "Level 3 reached!"));
    }
}
