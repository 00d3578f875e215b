package com.alvevel.phonics.aicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.ui.widget.faceu.ArCameraView;

import ar.evlalor.StickerManager;
import cn.cydevex.webview.BaseWebView;

import java.io.File;


import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** Opening other apps by route, the device report, and the AR camera a web page lays over itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J147
    @Test
    public void anInstalledAppOpensInItsOwnTaskAMissingOneOnItsStorePage() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(reader, filter);

        assertTrue(Router.getInstance().open(main, "/util/open?cmp=com.example.reader"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.reader", started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertTrue(Router.getInstance().open(main, "/util/open?cmp=com.example.missing"));
        assertEquals("market://details?id=com.example.missing", shadowOf(main).getNextStartedActivity().getDataString());

        assertFalse(Router.getInstance().open(main, "/util/open?cmp="));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J148
    @Test
    public void aSignedInStartReportsTheDevice() throws Exception {
        RunningApp.signedInMain(server);
        RunningApp.waitFor(() -> !server.store().list("device_infos").isEmpty(), 10_000);
        String report = server.store().list("device_infos").get(0).toString();
        assertTrue(report, report.contains("\"package\":\"com.alvevel.phonics\""));
        assertTrue(report, report.contains("\"isreg\":1"));
    }

    // J146
    @Test
    public void aPageLaysTheCameraOverItselfTakesAnUploadedPhotoAndRemovesIt() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        BaseWebView page = AppPage.open(RunningApp.signedInMain(server), "https://" + server.host() + "/_files/ar.html");
        Activity web = (Activity) page.getContext();

        AppPage.call(page, "ai", "startCapture", "{\"photoX\":20,\"photoY\":100,\"photoW\":120,\"photoH\":160,\"corner\":8}");
        ArCameraView camera = web.findViewById(R.id.ar_camera);
        assertTrue("the camera view lies over the page", camera != null && camera.getParent() == web.getWindow().getDecorView());
        RunningApp.screenshot(web, "J146-ar-camera");

        int uploads = server.hits("/upload/photo");
        AppPage.call(page, "ai", "takePhoto", "{}");
        Camera opened = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "cameraController"), "camera");
        assertTrue("the front camera previews", shadowOf(opened).isPreviewing() && ShadowCamera.getLastOpenedCameraId() == 1);
        assertTrue("the next frame is kept as the photo", camera.getNeedTakePhoto());
        // The frame's JPEG conversion is native (YuvImage), which Robolectric lacks: the saved frame is handed over as the view would.
        File frame = new File(web.getExternalCacheDir(), "taken.jpg");
        android.graphics.Bitmap.createBitmap(72, 96, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, new java.io.FileOutputStream(frame));
        camera.getPicTakenListener().invoke(frame.getPath());
        String answer = "";
        for (int i = 0; i < 200 && !answer.contains("\"callId\":\"takePhoto-"); i++) {
            RunningApp.idle(10);
            answer = AppPage.lastScript(page);
        }
        assertEquals(uploads + 1, server.hits("/upload/photo"));
        assertTrue(answer, answer.contains("\"ret\":0") && answer.contains("_files"));

        AppPage.call(page, "ai", "destroyCapture", "{}");
        assertNull(web.findViewById(R.id.ar_camera));
    }

    // J144
    @Test
    public void aStickerThePageChoosesIsDownloadedOnceIntoTheBundleFolder() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        BaseWebView page = AppPage.open(RunningApp.signedInMain(server), "https://" + server.host() + "/_files/ar.html");
        String bundle = "https://" + server.host() + stubserver.AiRoutes.keepFile(server.store(), "cat.bundle", "application/octet-stream", new byte[]{1, 2, 3});
        AppPage.call(page, "ai", "startCapture", "{\"photoX\":20,\"photoY\":100,\"photoW\":120,\"photoH\":160,\"corner\":8}");

        String sticker = "{\\\"bundle_name\\\":\\\"cat.bundle\\\",\\\"bundle_url\\\":\\\"" + bundle + "\\\"}";
        AppPage.call(page, "ai", "faceSticker", "{\"stickerJson\":\"" + sticker + "\"}");
        File file = new File(StickerManager.getInstance().getBundleDir() + "cat.bundle");
        RunningApp.waitFor(() -> file.exists(), 10_000);
        assertEquals(3, file.length());
        java.nio.file.Files.write(file.toPath(), new byte[]{9});
        AppPage.call(page, "ai", "faceSticker", "{\"stickerJson\":\"" + sticker + "\"}");
        assertEquals("a bundle on disk is not fetched again", 1, file.length());

        // a name leaving the bundle folder is refused
        AppPage.call(page, "ai", "faceSticker", "{\"stickerJson\":\"" + sticker.replace("cat.bundle", "../evil.bundle") + "\"}");
        assertFalse(new File(StickerManager.getInstance().getBundleDir() + "../evil.bundle").exists());
    }
}
