package com.alvevel.phonics.utils.screenshot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.alvevel.phonics.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stubserver.AiRoutes;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** Sharing a web page's screenshot framed with a QR code and the logo bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J036
    @Test
    public void theScreenshotIsFramedWithQrAndLogoAndCancelClosesTheSheet() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Bitmap page = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.rgb(120, 200, 255));
        File shot = new File(main.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap logo = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.YELLOW);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        String logoUrl = "https://" + server.host() + AiRoutes.keepFile(server.store(), "logo.png", "image/png", png.toByteArray());

        ScreenShotShareActivity.Companion.start(main, shot.getPath(), "ph", "https://www.phonics.example/share?id=1", logoUrl);
        Activity share = RunningApp.next(main);
        ImageView framed = share.findViewById(R.id.screenshot_image);
        RunningApp.waitFor(() -> framed.getDrawable() != null, 10_000);
        assertNotNull("the framed picture is shown", framed.getDrawable());
        assertTrue("framed: taller than the bare page by the logo bar",
                framed.getDrawable().getIntrinsicHeight() * 540 > framed.getDrawable().getIntrinsicWidth() * 960);
        RunningApp.screenshot(share, "J036-screenshot-share");
        share.findViewById(R.id.footer_text).performClick();
        assertTrue(share.isFinishing());
    }

    // J036
    @Test
    public void aMissingScreenshotOrQrCodeClosesAtOnce() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        ScreenShotShareActivity.Companion.start(main, new File(main.getCacheDir(), "none.png").getPath(), "ph", "qr", "logo");
        assertTrue(RunningApp.next(main).isFinishing());

        Bitmap page = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        File shot = new File(main.getCacheDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenShotShareActivity.Companion.start(main, shot.getPath(), "ph", "", "logo");
        Activity noQr = RunningApp.next(main);
        assertTrue(noQr.isFinishing());
    }
}
