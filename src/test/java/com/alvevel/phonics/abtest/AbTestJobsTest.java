package com.alvevel.phonics.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;

import com.alvevel.business.util.abtest.AbTestManager;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.me.view.MeJobs;
import com.obvalia.utils.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.service.ActionRoute;
import app.base.service.action.handler.ActivityAction;
import stubserver.Store;
import testsupport.RunningApp;

/** The start's registrations: A/B test assignment ( the app's start reports the signed-in account's register time, and features ask for their variant) and the commodity action. */
@RunWith(RobolectricTestRunner.class)
public class AbTestJobsTest extends MeJobs {

    // J165 + J045
    @Test
    public void aSignedInUserIsReportedAndGetsOneStableVariant() throws Exception {
        Store.Account me = signIn();
        RunningApp.launch();
        String member = String.valueOf(AccountManager.getUserInfo().getUserId());
        assertEquals(String.valueOf(me.mid), member);
        String variant = AbTestManager.getInstance().getVariant("home_style", member);
        assertTrue(variant, variant.equals("A") || variant.equals("B"));
        assertEquals(variant, AbTestManager.getInstance().getVariant("home_style", member));
    }

    // J045: a client the app never reported has no experiment
    @Test
    public void anUnreportedClientGetsNoVariant() throws Exception {
        signIn();
        RunningApp.launch();
        assertEquals("unknown", AbTestManager.getInstance().getVariant("home_style", "someone-else"));
    }

    // J164: the commodity page's "earn more" action, bound at start, switches the main screen to the class tab
    @Test
    public void theCommodityActionOpensTheClassTab() throws Exception {
        signIn();
        Activity main = RunningApp.launch();
        ActivityAction earnMore = (ActivityAction) ActionRoute.find("/commodity/config/action").getAction();
        earnMore.handle(main);
        RunningApp.idle(300);
        assertEquals(MainActivity.Companion.getTabCourseTag(), ((TabActivity) main).getTabHost().getCurrentTabTag());
    }
}
