package com.alvevel.phonics.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.me.view.MeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.RunningApp;

/** The user module's routes, handed to the app's Router as its pages do. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends MeJobs {

    // J191
    @Test
    public void theNicknameRouteOpensTheEditorAndOtherUserRoutesAreSwallowed() throws Exception {
        signIn();
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/user/modify/username"));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals("com.alvevel.phonics.account.account.ModifyNickNameActivityV2", editor.getComponent().getClassName());

        assertTrue(Router.getInstance().open(main, "/user/moments/42"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
