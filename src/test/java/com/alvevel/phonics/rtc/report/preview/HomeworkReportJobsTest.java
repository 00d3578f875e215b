package com.alvevel.phonics.rtc.report.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.alvevel.phonics.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.AiRoutes;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The AI homework correction report: one photographed page, or a homework's pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkReportJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    /** A photographed page as the server keeps it; returns its address. */
    static String picture(int colour) {
        Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        page.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "https://" + server.host() + AiRoutes.keepFile(server.store(), "page.png", "image/png", png.toByteArray());
    }

    static JsonObject correction(String pic, int homeworkId, int finished) {
        JsonObject c = new JsonObject();
        c.addProperty("pic", pic);
        c.addProperty("homework_id", homeworkId);
        c.addProperty("finish_status", finished);
        c.add("questions", JsonParser.parseString("[{\"question_id\":" + homeworkId + "1,\"result\":\"3+4=7\",\"detail\":\"right\",\"correct_status\":1,"
                + "\"points\":[{\"x\":10,\"y\":10},{\"x\":90,\"y\":10},{\"x\":90,\"y\":40},{\"x\":10,\"y\":40}]}]").getAsJsonArray());
        return c;
    }

    private static void waitFor(String path) throws Exception {
        for (int i = 0; i < 40 && server.hits(path) == 0; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            RunningApp.idle(50);
        }
        assertTrue(path + " asked", server.hits(path) > 0);
    }

    // J158
    @Test
    public void aPhotographedPageIsPolledUntilCorrectedThenShownWithItsMarks() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        String pic = picture(Color.rgb(255, 250, 230));
        HomeworkReportPreviewActivity.Launcher.launchWithPic(main, pic, main.getCacheDir() + "/missing.jpg");
        Activity report = RunningApp.next(main);
        waitFor("/aitutorapi/app/user/pic/correct/result");
        JsonObject pending = null;
        for (JsonObject c : server.store().list("corrections")) if (pic.equals(c.get("pic").getAsString())) pending = c;
        assertNotNull("the picture waits for its correction", pending);
        assertEquals(0, pending.get("finish_status").getAsInt());

        JsonObject done = correction(pic, 0, 1);
        pending.add("questions", done.get("questions"));
        pending.addProperty("finish_status", 1);
        waitFor("/aitutorapi/app/user/resource/correct/result");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RunningApp.idle(300);
        ViewPager2 pages = report.findViewById(R.id.viewPager);
        assertEquals(1, pages.getAdapter().getItemCount());
        assertEquals("1 / 1", ((TextView) report.findViewById(R.id.pageIndicator)).getText().toString());
        RunningApp.screenshot(report, "J158-homework-report");
    }

    // J158
    @Test
    public void aHomeworksCorrectedPagesAreShownAndPagedThrough() throws Exception {
        RunningApp.signIn(server);
        for (int page = 1; page <= 2; page++) {
            server.store().add("corrections", correction(picture(page == 1 ? Color.WHITE : Color.LTGRAY), 7, 1));
        }
        Activity main = RunningApp.launch();
        assertTrue(com.alvevel.phonics.base.utils.Router.getInstance().open(main, "/homework/report/preview?homework_ids=7"));
        Activity report = RunningApp.next(main);
        waitFor("/thunnusapi-a/app/user/homework/correct/result");
        RunningApp.idle(300);
        ViewPager2 pages = report.findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getItemCount());
        TextView indicator = report.findViewById(R.id.pageIndicator);
        assertEquals("1 / 2", indicator.getText().toString());
        report.findViewById(R.id.nextButton).performClick();
        RunningApp.idle(300);
        assertEquals("2 / 2", indicator.getText().toString());
        RunningApp.screenshot(report, "J158-homework-pages");

        // an empty id list opens nothing
        HomeworkReportPreviewActivity.Launcher.launchWithIds(main, new ArrayList<>());
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }
}
