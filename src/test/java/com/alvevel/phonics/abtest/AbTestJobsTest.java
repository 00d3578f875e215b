package com.alvevel.phonics.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.util.abtest.AbTestManager;
import com.alvevel.phonics.me.view.MeJobs;
import com.obvalia.utils.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import testsupport.RunningApp;

/** A/B test assignment: the app's start reports the signed-in account's register time, and features ask for their variant. */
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
}
