package com.alvevel.phonics.rtc.report.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.alvevel.phonics.R;
import com.alvevel.phonics.rtc.report.preview.HomeworkReportViewModel.ReportUiState;
import com.alvevel.phonics.rtc.view.annotated_image.AnnotatedImageView;
import com.alvevel.phonics.rtc.view.annotated_image.AnnotationItem;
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

    /** The colour of the correction engine's mark icon. */
    static final int MARK = Color.rgb(30, 160, 60);

    /** A picture (a photographed page, a question's crop, a mark icon) as the server keeps it; returns its address. */
    static String picture(int width, int height, int colour) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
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
        c.add("questions", JsonParser.parseString("[{\"question_id\":" + homeworkId + "1,\"question_pic\":\"" + picture(80, 30, Color.WHITE)
                + "\",\"result\":\"3+4=7\",\"detail\":\"right\",\"correct_status\":1,\"correct_icon\":\"" + picture(40, 20, MARK) + "\",\"inner_questions\":[],"
                + "\"points\":[{\"x\":40,\"y\":150},{\"x\":260,\"y\":150},{\"x\":260,\"y\":190},{\"x\":40,\"y\":190}]}]").getAsJsonArray());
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
        String pic = picture(300, 400, Color.rgb(255, 250, 230));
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

        // the corrected question's mark is built with the engine's icon and drawn in its box on the page
        ReportUiState state = new ViewModelProvider((HomeworkReportPreviewActivity) report).get(HomeworkReportViewModel.class).getReportState().getValue();
        assertTrue("the corrected question is shown: " + state, state instanceof ReportUiState.Success && !((ReportUiState.Success) state).getAnnotations().isEmpty());
        AnnotationItem mark = ((ReportUiState.Success) state).getAnnotations().get(0).get(0);
        assertEquals(done.getAsJsonArray("questions").get(0).getAsJsonObject().get("correct_icon").getAsString(), mark.getCorrect_icon());
        AnnotatedImageView page = (AnnotatedImageView) ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertTrue("the mark icon is drawn", RunningApp.waitFor(() -> markPixels(page, page.toViewRect(mark)) > 100, 5000));
        assertEquals(View.GONE, report.findViewById(R.id.tvNoQues).getVisibility());
        RunningApp.screenshot(report, "J158-homework-report");
    }

    // J158
    @Test
    public void aHomeworksCorrectedPagesAreShownAndPagedThrough() throws Exception {
        RunningApp.signIn(server);
        for (int page = 1; page <= 2; page++) {
            server.store().add("corrections", correction(picture(300, 400, page == 1 ? Color.WHITE : Color.LTGRAY), 7, 1));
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

    /** How many pixels in box of the drawn view have the mark icon's colour. */
    static int markPixels(View view, RectF box) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int n = 0;
        for (int x = Math.max(0, (int) box.left); x < Math.min(drawn.getWidth(), box.right); x++) {
            for (int y = Math.max(0, (int) box.top); y < Math.min(drawn.getHeight(), box.bottom); y++) {
                int p = drawn.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(MARK)) < 15 && Math.abs(Color.green(p) - Color.green(MARK)) < 15 && Math.abs(Color.blue(p) - Color.blue(MARK)) < 15) n++;
            }
        }
        return n;
    }
}
