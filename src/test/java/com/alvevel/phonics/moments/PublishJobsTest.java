package com.alvevel.phonics.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.alvevel.business.picture.PickerOptions;
import com.alvevel.business.picture.PictureLoader;
import com.alvevel.phonics.moments.honor.PodcastCreateActivityPh;
import com.alvevel.phonics.moments.honor.DupCreateActivityPh;
import com.alvevel.phonics.moments.honor.DupNetworkError;
import com.alvevel.phonics.aicamera.AppPage;
import com.alvevel.business.picture.PictureSelection;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;
import com.obvalia.utils.EventMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import picselect.PicSelEventType;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** Posting to the growth circle: a picture + text moment and a video moment, published through the nav bar's right text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class PublishJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    static Activity route(String path) throws Exception {
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, path));
        return RunningApp.next(main);
    }

    static File file(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    static void publish(Activity screen) {
        screen.findViewById(R.id.navBar).findViewById(com.alvevel.phonics.base.ViewIds.tvRight).performClick();
    }

    // J113
    @Test
    public void aPictureMomentNeedsTextAndAPhotoThenUploadsAndIsPublished() throws Exception {
        Activity create = route("/im/moment/create/picture_text");
        assertEquals(MomentCreateActivityPh.class, create.getClass());
        publish(create);
        assertEquals(create.getString(2131821183), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.etContent)).setText("My whale drawing");
        publish(create);
        assertEquals(create.getString(2131821184), ShadowToast.getTextOfLatestToast());

        android.widget.GridView photos = create.findViewById(R.id.gvPhotos);
        photos.getChildAt(0).findViewById(R.id.image).performClick();        // the "add" cell opens the picker
        Intent picker = shadowOf(create).getNextStartedActivity();
        PickerOptions options = (PickerOptions) picker.getSerializableExtra("option");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file("whale.png", png.toByteArray()).getAbsolutePath());
        EventMessage picked = new EventMessage(PicSelEventType.kInnerPhotoSelected);   // what the picker posts on confirm
        picked.setData(new PictureSelection(paths, options.tag));
        de.greenrobot.event.EventBus.getDefault().post(picked);
        RunningApp.idle(200);
        RunningApp.screenshot(create, "J113-moment-create");

        publish(create);
        RunningApp.idle(2000);
        assertTrue(server.hits("/upload/photo") > 0);
        JsonObject moment = server.store().list("moments").get(0);
        assertEquals("My whale drawing", moment.get("text").getAsString());
        assertEquals(1, moment.getAsJsonArray("pictures").size());
        assertTrue(create.isFinishing());
    }

    // J114
    @Test
    public void aVideoMomentNeedsTitleTextAndAVideoThenUploadsItInBlocksAndIsPublished() throws Exception {
        Activity create = route("/im/moment/create/video");
        assertEquals(PodcastCreateActivityPh.class, create.getClass());
        // title, then text, then a video are asked for, in that order
        publish(create);
        assertEquals(create.getString(2131821381), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.etTitle)).setText("Whale song");
        publish(create);
        assertEquals(create.getString(2131821380), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.etDescription)).setText("I sang it myself");
        publish(create);
        assertEquals(create.getString(2131821382), ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.vgAddVideo).performClick();     // the picker, answered with a video
        Intent picker = shadowOf(create).getNextStartedActivity();
        byte[] video = new byte[5 * 512 * 1024];
        new java.util.Random(3).nextBytes(video);
        ArrayList<PictureLoader.PictureItem> picked = new ArrayList<>();
        picked.add(new PictureLoader.PictureItem(file("song.mp4", video).getAbsolutePath()));
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("pics", picked));
        assertEquals(android.view.View.VISIBLE, create.findViewById(R.id.vgShowVideo).getVisibility());
        RunningApp.screenshot(create, "J114-video-moment-create");

        publish(create);
        for (int i = 0; i < 200 && !create.isFinishing(); i++) RunningApp.idle(100);
        assertTrue(create.isFinishing());
        assertEquals("a 2.5 MiB video goes up in two blocks", 2, server.hits("/upload/blockdata"));
        JsonObject moment = server.store().list("moments").get(server.store().list("moments").size() - 1);
        assertEquals("Whale song", moment.get("title").getAsString());
        String url = moment.get("video").getAsString();
        assertTrue(java.util.Arrays.equals(video, server.store().file(url.substring(url.indexOf("/_files/") + 8)).data));
    }

    // J115
    @Test
    public void aDubWhoseSourceVideoCannotBeFetchedOffersARetry() throws Exception {
        String missing = "https://" + server.host() + "/_files/no-such-clip.mp4";
        Activity dub = route("/im/moment/create/dup?video=" + missing);
        assertEquals(DupCreateActivityPh.class, dub.getClass());
        DupNetworkError error = null;
        for (int i = 0; i < 200 && (error = AppPage.find(dub.getWindow().getDecorView(), DupNetworkError.class)) == null; i++) RunningApp.idle(100);
        assertTrue("the download failed: the retry view shows", error != null);
        RunningApp.screenshot(dub, "J115-dub-retry");
        assertFalse(new File(dub.getCacheDir(), "no-such-clip.mp4").exists());
    }
}
