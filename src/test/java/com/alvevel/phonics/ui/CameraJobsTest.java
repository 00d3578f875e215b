package com.alvevel.phonics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.base.view.NormalLoadingEmptyView;
import com.angcyo.tablayout.DslTabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubserver.AiRoutes;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The AI camera (take or pick a picture, upload it, go on with it) and the PDF reader, from the signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    /** Opens the AI camera on a tab as the route handlers do, and hands it a gallery picture. */
    private static Activity cameraWithPickedPicture(Activity main, int tab, String shot) throws Exception {
        // the user let the app use the camera before
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // the route the AI pages open (app/AppRouteRegistry CameraPhotoRoute)
        assertTrue(Router.getInstance().open(main, "/ai/camera/photo/" + tab));
        Activity camera = RunningApp.next(main);
        RunningApp.idle(300);
        assertEquals(tab, ((DslTabLayout) camera.findViewById(R.id.dslTabHeader)).getCurrentItemIndex());
        RunningApp.screenshot(camera, shot);
        camera.findViewById(R.id.ivImage).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(camera.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        RunningApp.waitFor(() -> server.hits("/upload/photo") != 0, 10_000);
        RunningApp.idle(500);
        return camera;
    }

    private static String uploadedUrl() {
        java.util.List<com.google.gson.JsonObject> uploads = server.store().list("uploads");
        return uploads.get(uploads.size() - 1).get("url").getAsString();
    }

    // J028
    @Test
    public void aPictureOnTheAiChatTabIsUploadedAndOpensTheAiChatWithIt() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Activity camera = cameraWithPickedPicture(main, 2, "J028-ai-camera");
        assertEquals(1, server.hits("/upload/photo"));
        Intent chat = shadowOf(camera).getNextStartedActivity();
        assertNotNull("the AI chat page opens", chat);
        String opened = Uri.decode(Uri.decode(((cn.cydevex.webview.WebViewParam) chat.getSerializableExtra("ext_webview_param")).getUrl()));
        assertTrue(opened, opened.contains("ai-chat-stream") && opened.contains("scene=49"));
        assertTrue(opened, opened.contains(uploadedUrl()));
    }

    // J028
    @Test
    public void aPictureOnTheHomeworkTabIsUploadedAndOpensItsCorrectionReport() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Activity camera = cameraWithPickedPicture(main, 0, "J028-homework-camera");
        Intent report = shadowOf(camera).getNextStartedActivity();
        assertNotNull("the correction report opens", report);
        assertEquals(com.alvevel.phonics.rtc.report.preview.HomeworkReportPreviewActivity.class.getName(), report.getComponent().getClassName());
        org.json.JSONObject pic = new org.json.JSONObject(report.getStringExtra("EXTRA_PIC"));
        assertEquals(uploadedUrl(), pic.getString("pic"));
        assertTrue(new File(pic.getString("local_path")).exists());
    }

    // J029: a web page's takePhotoGetUrl opens the camera search; the cropped shot is uploaded and its url answered to the page
    @Test
    public void theSystemCamerasShotIsCroppedUploadedAndItsUrlReturned() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        cn.cydevex.webview.BaseWebView page = com.alvevel.phonics.aicamera.AppPage.open(main, "https://h5.example/ai.html");
        Activity web = (Activity) page.getContext();
        com.alvevel.phonics.aicamera.AppPage.call(page, "ai", "takePhotoGetUrl", "{\"new\":false}");
        Intent asked = shadowOf(web).peekNextStartedActivity();
        Activity search = RunningApp.next(web);
        assertEquals(CameraSearchingActivity.class, search.getClass());
        Intent capture = shadowOf(search).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(search.getExternalCacheDir(), "camera_tmp.jpg"))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(search).receiveResult(capture, Activity.RESULT_OK, null);
        RunningApp.idle(1000);
        RunningApp.screenshot(search, "J029-camera-search");
        search.findViewById(R.id.tvConfirm).performClick();
        RunningApp.waitFor(() -> search.isFinishing(), 10_000);
        shadowOf(web).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        RunningApp.idle(100);
        String answer = com.alvevel.phonics.aicamera.AppPage.lastScript(page);
        assertTrue(answer, answer.replace("\\/", "/").contains(uploadedUrl()));
    }

    // J030
    @Test
    public void aPdfIsDownloadedOnceShownAndKeptForTheNextOpening() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        String path = AiRoutes.keepFile(server.store(), "worksheet.pdf", "application/pdf",
                "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Count 0/Kids[]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        String url = "https://" + server.host() + path;

        assertTrue(Router.getInstance().open(main, "/courser/PDFEditor?url=" + Uri.encode(url)));
        Activity reader = RunningApp.next(main);
        NormalLoadingEmptyView empty = reader.findViewById(R.id.vEmpty);
        File cached = null;
        for (int i = 0; i < 80; i++) {
            File[] pdfs = reader.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".pdf"));
            if (pdfs != null && pdfs.length == 1 && pdfs[0].length() > 0 && empty.getVisibility() != View.VISIBLE) {
                cached = pdfs[0];
                break;
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            RunningApp.idle(50);
        }
        assertNotNull("the PDF is kept in the cache and the loading view goes", cached);
        RunningApp.screenshot(reader, "J030-pdf");
        long kept = cached.lastModified();

        assertTrue(Router.getInstance().open(main, "/courser/PDFEditor?url=" + Uri.encode(url)));
        Activity again = RunningApp.next(main);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(((NormalLoadingEmptyView) again.findViewById(R.id.vEmpty)).getVisibility() != View.VISIBLE);
        assertEquals("not downloaded again", kept, cached.lastModified());
    }

    // J030
    @Test
    public void aMissingPdfShowsTheError() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        assertTrue(Router.getInstance().open(main, "/courser/PDFEditor?url=" + Uri.encode("https://" + server.host() + "/_files/none.pdf")));
        Activity reader = RunningApp.next(main);
        RunningApp.idle(1500);
        assertTrue(reader.findViewById(com.alvevel.phonics.base.ViewIds.tvReload).isShown());
    }
}
