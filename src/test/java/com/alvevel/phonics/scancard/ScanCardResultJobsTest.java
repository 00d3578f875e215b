package com.alvevel.phonics.scancard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.base.view.EReadingLottieAnimationDialog;
import com.alvevel.phonics.base.view.EReadingRecordButton;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The scanned word's screen (route /scancard/result?word=): the word from the server, a reading
 * recorded, uploaded and scored. The record button's lottie loops for ever; with the system's
 * animations off (as a user may set them) lottie shows its last frame and the looper can idle.
 * The record ring re-posts itself at once while it turns, so the looper is not idled while a
 * recording runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScanCardResultJobsTest {
    static ApiServer server;
    static String appleId;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject card = new JsonObject();
        card.addProperty("content", "apple");
        card.addProperty("audio", "https://" + server.host() + "/_files/apple.mp3");
        card.addProperty("image", "");
        appleId = server.store().add("wordcards", card).get("id").getAsString();
    }

    static void systemAnimations(float scale) {
        Settings.Global.putFloat(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, scale);
    }

    static Activity openWord(String id) throws Exception {
        systemAnimations(0f);
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/scancard/result?word=" + id));
        return RunningApp.next(main);
    }

    /** As openWord, but keeps the screen's controller, to send the screen to the background and back. */
    static ActivityController<PhScanCardResultActivity> wordScreen(String id) throws Exception {
        systemAnimations(0f);
        RunningApp.signIn(server);
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/scancard/result?word=" + id));
        RunningApp.idle(100);
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<PhScanCardResultActivity> screen = Robolectric.buildActivity(PhScanCardResultActivity.class, started).setup();
        RunningApp.idle(100);
        return screen;
    }

    static TextView title(Activity screen) throws Exception {
        TextView title = screen.findViewById(R.id.titleText);
        for (int i = 0; i < 800 && title.getText().length() == 0; i++) {
            RunningApp.idle(25);
        }
        return title;
    }

    /** The microphone's stand-in: Robolectric's MediaRecorder writes nothing, so the test writes the recording. */
    static void speak(PhScanCardResultActivity screen) throws Exception {
        try (FileOutputStream out = new FileOutputStream(screen.getMRecorder().getRecordPath() + ".tmp")) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
    }

    // J161
    @Test
    public void a_readTheWordAloudAndGetAScore() throws Exception {
        JsonObject rating = new JsonObject();
        rating.addProperty("score", "85");
        server.store().add("word_evaluations", rating);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PhScanCardResultActivity screen = (PhScanCardResultActivity) openWord(appleId);
        assertEquals("apple", title(screen).getText().toString());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // a frame lays the word out
        RunningApp.screenshot(screen, "J161-scan-card-word");

        EReadingRecordButton record = screen.findViewById(R.id.btnRecord);
        record.performClick();
        assertTrue("recording", record.isRecording());
        speak(screen);
        while (System.currentTimeMillis() < screen.getMRecorder().startTime + 2100) {
            Thread.sleep(50); // the recorder's 2 s minimum is wall-clock time
        }
        record.performClick();
        assertFalse("stopped", record.isRecording());
        systemAnimations(1f); // the score animation plays once, then closes its dialog
        Fragment[] dialog = {null};
        ((FragmentActivity) screen).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (!(f instanceof EReadingLottieAnimationDialog)) return;
                dialog[0] = f;
                // the dialog closes itself when its animation ends: right after the dialog's own layout
                // listener starts the animation, the test takes the closing listener off, for the picture
                LottieAnimationView stars = v.findViewById(R.id.lottie_dlg_bg);
                stars.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        stars.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        stars.removeAllAnimatorListeners();
                    }
                });
            }
        }, false);
        for (int i = 0; i < 800 && dialog[0] == null; i++) {
            RunningApp.idle(25);
        }
        assertNotNull("the score dialog", dialog[0]);
        assertEquals(1, server.hits("/upload/onceaudio"));
        String rated = server.store().list("word_ratings").get(0).toString();
        assertTrue(rated, rated.contains("\"word\":\"apple\"") && rated.contains("/_files/"));
        assertTrue(screen.findViewById(R.id.btnAudioMy).isEnabled());
        LottieAnimationView stars = dialog[0].getView().findViewById(R.id.lottie_dlg_bg);
        for (int i = 0; i < 800 && stars.getComposition() == null; i++) {
            RunningApp.idle(25);
        }
        assertNotNull("the band's animation", stars.getComposition());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RunningApp.screenshot(dialog[0].getView().getRootView(), "J161-scan-card-score");
    }

    // J161: stopping before 2 s is refused and the recording goes on; an unknown word shows no title
    @Test
    public void b_tooShortReadingAndUnknownWord() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int asked = server.hits("/wechat/wechatcourse/word/info/get");
        int uploads = server.hits("/upload/onceaudio");
        PhScanCardResultActivity screen = (PhScanCardResultActivity) openWord("999");
        for (int i = 0; i < 800 && server.hits("/wechat/wechatcourse/word/info/get") == asked; i++) {
            RunningApp.idle(25);
        }
        RunningApp.idle(200);
        screen.findViewById(R.id.btnRecord).performClick();
        screen.findViewById(R.id.btnRecord).performClick();
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        assertTrue("the recording goes on", ((EReadingRecordButton) screen.findViewById(R.id.btnRecord)).isRecording());
        assertFalse("my reading stays off", screen.findViewById(R.id.btnAudioMy).isEnabled());
        assertEquals(uploads, server.hits("/upload/onceaudio"));
        assertEquals("", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
    }

    /**
     * Reads the word aloud, is rated 85 and returns the score dialog's animation once it runs. The
     * frames are then held: the test moves the clock, and the animation with it, itself.
     */
    static LottieAnimationView readAndScore(PhScanCardResultActivity screen) throws Exception {
        JsonObject rating = new JsonObject();
        rating.addProperty("score", "85");
        server.store().add("word_evaluations", rating);
        assertEquals("apple", title(screen).getText().toString());
        Fragment[] dialog = {null};
        screen.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof EReadingLottieAnimationDialog) {
                    dialog[0] = f;
                    ShadowChoreographer.setPaused(true);
                }
            }
        }, false);
        EReadingRecordButton record = screen.findViewById(R.id.btnRecord);
        record.performClick();
        speak(screen);
        while (System.currentTimeMillis() < screen.getMRecorder().startTime + 2100) {
            Thread.sleep(50);
        }
        record.performClick();
        systemAnimations(1f);
        for (int i = 0; i < 800 && dialog[0] == null; i++) {
            RunningApp.idle(25);
        }
        assertNotNull("the score dialog", dialog[0]);
        LottieAnimationView stars = dialog[0].getView().findViewById(R.id.lottie_dlg_bg);
        for (int i = 0; i < 800 && !stars.isAnimating(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // a frame lays the dialog out, then the animation starts
            Thread.sleep(25);
        }
        assertTrue("the score animation runs", stars.isAnimating());
        return stars;
    }

    // J161: the score's sound (0.1 s) ends well before its animation (1 s); leaving the app and coming
    // back while the animation still runs does not play the sound again, and its player is let go
    @Test
    public void c_theScoreSoundPlaysOnceAndIsReleased() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + ApplicationProvider.getApplicationContext().getPackageName() + "/" + R.raw.ereading_excellent),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<PhScanCardResultActivity> screen = wordScreen(appleId);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        LottieAnimationView stars = readAndScore(screen.get());
        ShadowMediaPlayer sound = Shadow.extract(players.get(players.size() - 1));
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue("the animation goes on", stars.isAnimating());
        screen.pause().resume();
        assertEquals("played out, the sound is released, not started again", ShadowMediaPlayer.State.END, sound.getState());
    }

    // J161: the phone turned while the score dialog is up, and later the screen, left with the score
    // up, brought back after the system closed the app: the screen comes back each time, the
    // turned one with its score shown anew, and no dialog comes back that lost its animation
    @Test
    public void d_turningThePhoneAndComingBackWithTheScoreUp() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<PhScanCardResultActivity> screen = wordScreen(appleId);
        readAndScore(screen.get());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        RunningApp.idle(100);
        Fragment dialog = screen.get().getSupportFragmentManager().findFragmentByTag("BYLottieAnimationDialogTag");
        assertNotNull("the score shown anew", dialog.getView().findViewById(R.id.lottie_dlg_bg));
        Bundle saved = new Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<PhScanCardResultActivity> back = Robolectric.buildActivity(PhScanCardResultActivity.class, screen.getIntent()).setup(saved);
        RunningApp.idle(100);
        assertNull(back.get().getSupportFragmentManager().findFragmentByTag("BYLottieAnimationDialogTag"));
    }
}
