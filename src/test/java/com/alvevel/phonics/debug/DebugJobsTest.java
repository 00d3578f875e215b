package com.alvevel.phonics.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.debug.viewmodel.DebugActions;
import com.alvevel.phonics.base.debug.viewmodel.StartActModel;
import com.alvevel.phonics.base.voice.WebAudioRecorder;
import com.alvevel.phonics.debug.view.OfflinePkgListActivity;
import com.alvevel.phonics.debug.view.TestBridgeActivity;
import com.alvevel.phonics.debug.view.TestInputTextActivity;
import com.alvevel.phonics.debug.view.TestNativeScoreActivity;
import com.alvevel.phonics.debug.view.TestOpenActActivity;
import com.alvevel.phonics.me.view.MeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import cn.cydevex.webview.WebViewParam;
import kotlin.jvm.JvmClassMappingKt;
import testsupport.RunningApp;

/**
 * The debug screens. Nothing in the app lists them (the debug panel's start-activity rows are unused);
 * each is opened from the signed-in main screen by the debug panel's own DebugActions.startAct.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugJobsTest extends MeJobs {

    public static Activity openDebug(Class<? extends Activity> screen) throws Exception {
        signIn();
        Activity main = RunningApp.launch();
        View row = new TextView(main);
        DebugActions.INSTANCE.startAct(row, new StartActModel(screen.getSimpleName(), JvmClassMappingKt.getKotlinClass(screen), main));
        Activity opened = RunningApp.next(main);
        assertEquals(screen, opened.getClass());
        return opened;
    }

    static String url(Intent web) {
        return ((WebViewParam) web.getSerializableExtra("ext_webview_param")).getUrl();
    }

    // J169
    @Test
    public void theOpenActivityScreenListsTheManifestsActivitiesAndStartsTheTappedOne() throws Exception {
        Activity list = openDebug(TestOpenActActivity.class);
        RunningApp.screenshot(list, "J169-open-activity");
        row(list, OfflinePkgListActivity.class).performClick();
        assertEquals(OfflinePkgListActivity.class, RunningApp.next(list).getClass());
    }

    public static TextView row(Activity list, Class<? extends Activity> screen) {
        ViewGroup buttons = list.findViewById(R.id.flexBox);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView text = (TextView) ((ViewGroup) buttons.getChildAt(i)).getChildAt(0);
            if (text.getText().toString().equals(screen.getName())) return text;
        }
        throw new AssertionError(screen.getName() + " is not listed");
    }

    // J168: listed by the open-activity screen; its clear button sends the audio bridge's clearRecordAudios,
    // which deletes the recordings older than 7 days and keeps the fresh ones
    @Test
    public void theBridgeTestScreenClearsTheOldRecordings() throws Exception {
        File dir = new File(WebAudioRecorder.getRecordDir());
        dir.mkdirs();
        File old = new File(dir, "old.amr");
        File fresh = new File(dir, "fresh.amr");
        Files.write(old.toPath(), new byte[]{1});
        Files.write(fresh.toPath(), new byte[]{2});
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);

        Activity list = openDebug(TestOpenActActivity.class);
        row(list, TestBridgeActivity.class).performClick();
        Activity bridge = RunningApp.next(list);
        RunningApp.screenshot(bridge, "J168-bridge-test");
        bridge.findViewById(R.id.clear).performClick();
        RunningApp.waitFor(() -> !old.exists(), 10_000);
        assertFalse("a recording older than 7 days is deleted", old.exists());
        assertTrue("a fresh recording stays", fresh.exists());

        // no module of this version handles audio.startRecord: the screen's log listener reports the failed call
        bridge.findViewById(R.id.record).performClick();
        RunningApp.idle(200);
        String logged = "";
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("NativeReporter")) logged += item.msg + "\n";
        assertTrue(logged, logged.contains("[web] TestBridgeActivity audio.startRecord: no such method"));
    }

    // J169
    @Test
    public void theInputScreenOpensTheTypedUrlTrimmed() throws Exception {
        Activity input = openDebug(TestInputTextActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("  https://phonics.example/debug.html ");
        RunningApp.screenshot(input, "J169-open-url");
        root.getChildAt(2).performClick();
        assertEquals("https://phonics.example/debug.html", url(shadowOf(input).getNextStartedActivity()));
    }

    // J166: ops/<name>/<digits>/*.html pages are listed (other folders not) and open in the web view
    @Test
    public void theOfflinePackageListShowsTheScannedPagesAndOpensOne() throws Exception {
        File ops = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "ops");
        File page = new File(ops, "quiz/12/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html>quiz</html>".getBytes());
        File draft = new File(ops, "quiz/beta/draft.html");
        draft.getParentFile().mkdirs();
        Files.write(draft.toPath(), "<html>draft</html>".getBytes());

        Activity list = openDebug(OfflinePkgListActivity.class);
        RunningApp.screenshot(list, "J166-offline-packages");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView row = (TextView) rows.getChildAt(0);
        assertEquals(page.getAbsolutePath(), row.getText().toString());
        row.performClick();
        assertEquals("file://" + page.getAbsolutePath(), url(shadowOf(list).getNextStartedActivity()));
    }

    // J167: the scoring screen runs up to the native engine's stand-in and shows what it reports
    @Test
    public void theNativeScoreScreenShowsTheEnginesVersions() throws Exception {
        Activity score = openDebug(TestNativeScoreActivity.class);
        RunningApp.screenshot(score, "J167-native-score");
        ViewGroup root = (ViewGroup) ((ViewGroup) score.findViewById(android.R.id.content)).getChildAt(0);
        String info = ((TextView) root.getChildAt(0)).getText().toString();
        assertTrue(info, info.startsWith("sdkVersion:" + com.obvalia.gop.GopManager.getSdkVersion() + ",modelVersion:"));
        assertTrue(info, info.endsWith("switch:false"));
    }
}
