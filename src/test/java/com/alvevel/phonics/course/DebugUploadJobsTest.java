package com.alvevel.phonics.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.voice.WebAudioRecorder;
import com.alvevel.phonics.course.upload.TestUploadActivity;
import com.alvevel.phonics.debug.DebugJobsTest;
import com.alvevel.phonics.me.view.MeJobs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import testsupport.RunningApp;

/** The debug upload screen, opened like the other debug screens by the debug panel's DebugActions.startAct. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugUploadJobsTest extends MeJobs {

    // J091: record, stop, submit: the recording is uploaded and the fixed study result posted with its address
    @Test
    public void theDebugUploadScreenUploadsTheRecordingAndPostsItsResult() throws Exception {
        Activity upload = DebugJobsTest.openDebug(TestUploadActivity.class);
        // the user allows the microphone when the screen asks
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextView record = upload.findViewById(R.id.record);
        record.performClick();
        assertEquals("停止", record.getText().toString());
        // what the microphone writes while recording (Robolectric's recorder writes nothing)
        File recording = new File(WebAudioRecorder.getRecordDir(), "record.amr");
        Files.write(new File(recording.getPath() + ".tmp").toPath(), new byte[] {35, 33, 65, 77, 82, 10});
        long started = System.currentTimeMillis();
        RunningApp.waitFor(() -> System.currentTimeMillis() - started > 800, 5_000);
        record.performClick();
        assertEquals("开始", record.getText().toString());
        assertTrue("the stopped recording is kept", recording.exists());

        upload.findViewById(R.id.textView).performClick();
        RunningApp.waitFor(() -> !server.store().list("audioresults").isEmpty(), 30_000);
        JsonObject posted = server.store().list("audioresults").get(0);
        assertEquals("426893508595978", posted.get("course_id").getAsString());
        String userAudio = posted.getAsJsonArray("audio_list").get(0).getAsJsonObject().get("user_audio").getAsString();
        assertTrue(userAudio, userAudio.contains("/_files/"));
        RunningApp.screenshot(upload, "J091-debug-upload");
    }
}
