package com.alvevel.phonics.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alvevel.phonics.base.ViewIds;
import com.alvevel.phonics.base.utils.Router;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The share sheet a route opens ("/weixin/shareWebpage", registered by WeixinShareRoutes). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J202
    @Test
    public void aWebPageShareOpensTheSheetAndWeChatAsksToBeInstalled() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        // a screen of the app's own (the tab screens under MainActivity, the settings, ...) hands the route over
        Router.getInstance().open(main, "/app/setting");
        Activity host = RunningApp.next(main);
        File cover = new File(host.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(Router.getInstance().open(host, "/weixin/shareWebpage?url=https://" + server.host() + "/work/1"
                + "&cover=" + Uri.fromFile(cover) + "&title=My reading&desc=Listen to me"));
        RunningApp.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RunningApp.screenshot(host, "J202-share-sheet");

        sheet.findViewById(ViewIds.share_weixin_friend).performClick();
        RunningApp.idle(200);
        assertFalse(sheet.isShowing());
        assertEquals("请安装微信app", ShadowToast.getTextOfLatestToast());
    }
}
