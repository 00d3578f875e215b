package app.upload.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import stubserver.ApiServer;
import testsupport.RunningApp;

import static com.alvevel.phonics.base.bridge.WebPageBridgeJobsTest.call;
import static com.alvevel.phonics.base.bridge.WebPageBridgeJobsTest.openPage;

/**
 * The word game's page shares a recorded game video with "publish": the app uploads it in blocks
 * (resuming an interrupted upload) and publishes it as a post.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameVideoUploadJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J012: a 2.5 MiB video goes up in two blocks; block 1 refused once, the next share resumes at block 1
    // J009: the uploaded video is published as a post of the game
    @Test
    public void aSharedGameVideoIsUploadedInBlocksResumedAndPublished() throws Exception {
        Activity page = openPage(server);
        byte[] video = new byte[5 * 512 * 1024];
        new Random(7).nextBytes(video);
        File file = new File(page.getFilesDir(), "game.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }
        JsonObject refused = new JsonObject();
        refused.addProperty("block", 1);
        server.store().add("upload_refused_blocks", refused);
        JSONObject share = new JSONObject().put("path", file.getPath()).put("needPublish", true);

        String answer = call(page, "crazyWordGame", "shareVideo", share);
        assertTrue(answer, answer.contains("\"ret\":0"));
        RunningApp.waitFor(() -> server.hits("/upload/blockdata") >= 2, 10_000);
        RunningApp.idle(500);
        assertEquals("refused block: nothing published", 0, server.hits("/ugc/picvideo/live/add"));

        call(page, "crazyWordGame", "shareVideo", share);
        RunningApp.waitFor(() -> server.hits("/ugc/picvideo/live/add") != 0, 10_000);
        assertEquals("one upload session, resumed", 1, server.hits("/upload/blockinit"));
        assertEquals("blocks 0, 1 (refused), 1", 3, server.hits("/upload/blockdata"));
        List<JsonObject> uploads = server.store().list("uploads");
        String url = uploads.get(uploads.size() - 1).get("url").getAsString();
        assertArrayEquals(video, server.store().file(url.substring(url.indexOf("/_files/") + 8)).data);
        List<JsonObject> posts = server.store().list("posts");
        assertEquals(1, posts.size());
        assertEquals(url, posts.get(0).get("video").getAsString());
        assertEquals("crazyquiz", posts.get(0).get("pubsource").getAsString());
    }
}
