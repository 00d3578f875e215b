package com.alvevel.business.util.onlineconfig;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import daltenix.difficulty.DifficultyManager;
import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The saved online config of an earlier run (OnlineConfig.dat in the app's files) read at the start,
 * and the resource it lists downloaded; the Application is made lazily, so the file is there first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineConfigJobsTest {
    static ApiServer server;
    static final String LEVELS = "[{\"difficulty\":1,\"level\":1,\"name\":\"Starter\"},{\"difficulty\":2,\"level\":2,\"name\":\"Mover\"}]";

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J044: the start requests the "difficulty" resource; the saved config names its url and md5
    @Test
    public void theSavedConfigsDifficultyResourceIsDownloadedAtTheStart() throws Exception {
        String id = server.store().putFile("difficulty.json", "application/json", LEVELS.getBytes(StandardCharsets.UTF_8));
        String url = "https://" + server.host() + "/_files/" + id;
        File files = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.alvevel.phonics-dataDir").resolve("files").toFile();
        files.mkdirs();
        Files.write(new File(files, "OnlineConfig.dat").toPath(), ("{\"version\":3,\"config\":{},\"resource\":{\"difficulty\":"
                + "{\"url\":\"" + url + "\",\"md5\":\"d1f5a\"}}}").getBytes(Charset.forName("GBK")));

        ApplicationProvider.getApplicationContext();
        File stored = new File(files, "d1f5a.txt");
        RunningApp.waitFor(() -> stored.exists(), 10_000);
        RunningApp.idle(200);
        assertEquals(LEVELS, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        assertEquals("Mover", DifficultyManager.getInstance().getDifficulties().get(1).getName());
    }
}
