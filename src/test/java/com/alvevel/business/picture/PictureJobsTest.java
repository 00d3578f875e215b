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
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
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

    static PictureLoader.PictureItem picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new PictureLoader.PictureItem(file.getAbsolutePath());
    }

    // J040: in select mode with a one-picture limit, ticking another page replaces the choice, and confirm returns it
    @Test
    public void theBigPictureViewerReturnsTheTickedPicture() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        ArrayList<PictureLoader.PictureItem> items = new ArrayList<>();
        items.add(picture("red.png", 0xFFFF0000));
        items.add(picture("blue.png", 0xFF0000FF));
        ShowBigPictureActivity.startSelect(main, items, 0, true, false, new ArrayList<>(), 1, 9);
        assertEquals(9, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        Activity viewer = RunningApp.next(main);
        RunningApp.screenshot(viewer, "J040-big-picture");
        ((CheckBox) viewer.findViewById(R.id.checkBox)).performClick();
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
        assertEquals(items.get(1).getPath(), chosen.get(0).getPath());
    }
}
