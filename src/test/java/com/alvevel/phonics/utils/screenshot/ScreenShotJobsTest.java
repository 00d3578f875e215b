package com.alvevel.phonics.utils.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.aicamera.AppPage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import cn.cydevex.webview.BaseWebView;
import stubserver.AiRoutes;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** Sharing a web page's screenshot framed with a QR code and the logo bar, asked by the page's takeScreenshot. */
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
    public void thePagesScreenshotIsFramedWithQrAndLogoAndCancelClosesTheSheet() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap logo = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.YELLOW);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        String logoUrl = "https://" + server.host() + AiRoutes.keepFile(server.store(), "logo.png", "image/png", png.toByteArray());
        BaseWebView page = AppPage.open(main, "https://h5.example/report.html");
        Activity web = (Activity) page.getContext();

        String refused = AppPage.call(page, "common", "takeScreenshot", "{\"qrCodeStr\":\"\",\"logoImgStr\":\"" + logoUrl + "\"}");
        assertTrue(refused, refused.contains("qr或者logo图片链接为空"));
        assertNull("no QR code: no share sheet", shadowOf(web).getNextStartedActivity());

        AppPage.call(page, "common", "takeScreenshot", "{\"qrCodeStr\":\"https://www.phonics.example/share?id=1\",\"logoImgStr\":\"" + logoUrl + "\"}");
        Activity share = RunningApp.next(web);
        assertEquals(ScreenShotShareActivity.class, share.getClass());
        ImageView framed = share.findViewById(R.id.screenshot_image);
        RunningApp.waitFor(() -> framed.getDrawable() != null, 10_000);
        assertNotNull("the framed picture is shown", framed.getDrawable());
        View lyBase = web.findViewById(R.id.lyBase);
        assertTrue("framed: taller than the page by the logo bar",
                framed.getDrawable().getIntrinsicHeight() * lyBase.getWidth() > framed.getDrawable().getIntrinsicWidth() * lyBase.getHeight());
        RunningApp.screenshot(share, "J036-screenshot-share");
        share.findViewById(R.id.footer_text).performClick();
        assertTrue(share.isFinishing());
    }
}
