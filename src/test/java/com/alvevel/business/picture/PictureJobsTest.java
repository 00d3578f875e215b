package com.alvevel.business.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.robolectric.shadows.ShadowActivity;
import static org.robolectric.Shadows.shadowOf;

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
        Activity main = RunningApp.signedInMain(server);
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

    // J040: a picker thumbnail opens the big picture viewer; with a one-picture limit, ticking another page
    // replaces the choice, and confirm returns it
    @Test
    public void aThumbnailOpensTheBigPictureViewerThatReturnsTheTickedPicture() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's gallery: two photos
        for (int color : new int[]{0xFFFF0000, 0xFF0000FF}) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("_display_name", "photo" + color + ".png");
            row.put("mime_type", "image/png");
            row.put("relative_path", "DCIM/Camera/");
            android.net.Uri photo = main.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (java.io.OutputStream out = main.getContentResolver().openOutputStream(photo)) {
                Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PickerOptions one = new PickerOptions();
        one.maxCount = 1;
        RouteParams params = new RouteParams();
        params.put("option", one);
        params.put("request_code", 7);
        assertTrue(Router.getInstance().openWithParams(main, "/app/util/select_picture", params));
        Activity picker = RunningApp.next(main);
        android.widget.GridView grid = com.obvalia.daltenix.ViewTree.find(picker.getWindow().getDecorView(), android.widget.GridView.class);
        ArrayList<android.view.View> cells = new ArrayList<>();
        boolean shown = RunningApp.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            cells.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).getClass().getSimpleName().equals("PictureItemView")) cells.add(grid.getChildAt(i));
            }
            return cells.size() == 2;
        }, 10_000);
        RunningApp.screenshot(picker, "J040-picker");
        assertTrue("two photos in " + grid.getChildCount() + " cells of " + grid.getAdapter().getCount(), shown);
        String tapped = ((PictureLoader.PictureItem) org.robolectric.util.ReflectionHelpers.callInstanceMethod(cells.get(0), "getCurrentPicture")).getPath();
        cells.get(0).performClick();
        Activity viewer = RunningApp.next(picker);
        assertEquals(ShowBigPictureActivity.class, viewer.getClass());
        RunningApp.screenshot(viewer, "J040-big-picture");
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        RunningApp.idle(100);
        ((CheckBox) viewer.findViewById(R.id.checkBox)).performClick();
        assertEquals(viewer.getString(R.string.ok) + "(1/1)", ((TextView) viewer.findViewById(R.id.bnSend)).getText().toString());
        viewer.findViewById(R.id.bnSend).performClick();
        assertTrue(viewer.isFinishing());
        ShadowActivity shadow = shadowOf(viewer);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<PictureLoader.PictureItem> chosen = (ArrayList<PictureLoader.PictureItem>) shadow.getResultIntent().getSerializableExtra("selected_pics");
        assertEquals(1, chosen.size());
        assertTrue("the other photo: " + chosen.get(0).getPath(), !tapped.equals(chosen.get(0).getPath()) && new File(chosen.get(0).getPath()).exists());
    }

    // J040: a photo ticked by its box, then tapped, opens the viewer still chosen
    @Test
    public void aTickedPhotoTappedOpensTheViewerStillChosen() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_display_name", "ticked.png");
        row.put("mime_type", "image/png");
        row.put("relative_path", "DCIM/Camera/");
        android.net.Uri photo = main.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (java.io.OutputStream out = main.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RouteParams params = new RouteParams();
        params.put("option", new PickerOptions());
        params.put("request_code", 7);
        assertTrue(Router.getInstance().openWithParams(main, "/app/util/select_picture", params));
        Activity picker = RunningApp.next(main);
        android.widget.GridView grid = com.obvalia.daltenix.ViewTree.find(picker.getWindow().getDecorView(), android.widget.GridView.class);
        android.view.ViewGroup[] cell = new android.view.ViewGroup[1];
        assertTrue(RunningApp.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).getClass().getSimpleName().equals("PictureItemView")) cell[0] = (android.view.ViewGroup) grid.getChildAt(i);
            }
            return cell[0] != null;
        }, 10_000));
        cell[0].getChildAt(2).performClick();
        cell[0].performClick();
        Activity viewer = RunningApp.next(picker);
        assertEquals(viewer.getString(R.string.ok) + "(1/9)", ((TextView) viewer.findViewById(R.id.bnSend)).getText().toString());
    }
}
