package com.alvevel.business.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.core.route.RouteParams;
import base.ui.res.UploadStrategy;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The local picture picker, opened by its route from the signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J038
    @Test
    public void thePickerOpensByRouteAndWillNotConfirmAnEmptySelection() throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        RouteParams params = new RouteParams();
        params.put("option", new PickerOptions());
        params.put("request_code", 7);
        assertTrue(Router.getInstance().openWithParams(main, "/app/util/select_picture", params));
        Activity picker = RunningApp.next(main);
        assertEquals(SelectLocalPicturesNewActivity.class, picker.getClass());
        RunningApp.screenshot(picker, "J038-picker");

        picker.findViewById(R.id.textConform).performClick();
        assertEquals(picker.getString(UploadStrategy.select_one_pic_at_least), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
