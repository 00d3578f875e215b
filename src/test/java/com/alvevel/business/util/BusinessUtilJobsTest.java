package com.alvevel.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.home.MainTabs;
import com.obvalia.gop.GopManager;
import com.obvalia.gop.Language;
import com.obvalia.gop.PartialResult;
import com.alvevel.phonics.aicamera.AppPage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.analytics.AppLifecycleMonitor;
import cn.cydevex.webview.BaseWebView;
import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** The reward box, shown when a web page asks the app to check its award; the wake word heard on the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessUtilJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    /** The web page asks the app to check the place's award (achievement.check); the box it shows tapped open. */
    private static View tapBox(BaseWebView page, int location) throws Exception {
        Activity web = (Activity) page.getContext();
        AppPage.call(page, "achievement", "check", "{\"location\":" + location + "}");
        assertTrue("the box shows", RunningApp.waitFor(() -> web.findViewById(R.id.exp_open_box) != null, 10_000));
        View box = web.findViewById(R.id.exp_open_box);
        box.findViewById(R.id.ivBoxClose).performClick();
        RunningApp.idle(1500);
        return box;
    }

    // J042
    @Test
    public void aTappedBoxShowsItsRewardOnceThenRefuses() throws Exception {
        JsonObject reward = new JsonObject();
        reward.addProperty("url", "https://cdn.example/star.png");
        reward.addProperty("text", "A golden star");
        JsonArray rewards = new JsonArray();
        rewards.add(reward);
        JsonObject boxes = new JsonObject();
        boxes.addProperty("location", 3);
        boxes.add("rewards", rewards);
        server.store().add("boxes", boxes);
        Store.Account me = RunningApp.signIn(server);
        JsonObject award = new JsonObject();
        award.addProperty("action", 1);
        me.profile.add("experience", award);
        BaseWebView page = AppPage.open(RunningApp.launch(), "https://h5.example/award.html");

        View box = tapBox(page, 3);
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS); // the open animation, then the reward
        assertEquals("A golden star", ((TextView) box.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals(View.VISIBLE, box.findViewById(R.id.vgResult).getVisibility());
        RunningApp.screenshot((Activity) page.getContext(), "J042-open-box");

        // the box of this place is open already: the server refuses and the user is told why
        box.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        tapBox(page, 3);
        assertEquals("box already opened", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.hits("/base/growthsystem/box/open"));
    }

    /** The home tab hears the text; answers whether the AI teacher's screen was started. */
    static boolean hearOpensTeacher(String text) throws Exception {
        MainTabs.open(RunningApp.signedInMain(server), "首页");
        PartialResult heard = new PartialResult();
        heard.text = text;
        // what the recognizer hands the wake-word listener (the native engine itself is a stand-in here)
        AiChatVoiceManager.INSTANCE.onPartial(heard);
        RunningApp.idle(800);
        ShadowActivity top = shadowOf(AppLifecycleMonitor.getInstance().getTopActivity());
        for (Intent started = top.getNextStartedActivity(); started != null; started = top.getNextStartedActivity()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals("com.alvevel.phonics.rtc.TencentAiActivity")) {
                return true;
            }
        }
        return false;
    }

    // J043
    @Test
    public void theWakeWordOpensTheAiTeacher() throws Exception {
        assertTrue(hearOpensTeacher("老师 老师"));
    }

    // J043: the wake word after another word
    @Test
    public void theWakeWordAfterAnotherWordOpensTheAiTeacher() throws Exception {
        assertTrue(hearOpensTeacher("嗯 老师 老师"));
    }

    // J043: half the wake word does not wake
    @Test
    public void halfTheWakeWordDoesNotWake() throws Exception {
        assertFalse(hearOpensTeacher("老师"));
    }

    // J043: the AI teacher's room turns listening off while it covers the main screen and on when it closes; then
    // the app goes to the background: listening does not start there, and starts again when the app comes back
    @Test
    public void noListeningStartsInTheBackgroundAfterTheAiRoom() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        assertTrue(Router.getInstance().open(main, "/course/wake/18"));
        RunningApp.idle(100);
        Intent wake = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> room = Robolectric.buildActivity(RunningApp.activityClass(wake), wake).create();
        // what Android reports as the room opens over the main screen and closes again (these runs stop no screen)
        AiChatVoiceManager voice = AiChatVoiceManager.INSTANCE;
        voice.onActivityResumed(room.get());
        voice.onActivityStopped(main);
        voice.onActivityResumed(main);
        voice.onActivityStopped(room.get());
        room.destroy();
        GopManager.setLanguage(Language.EN); // a start sets the wake word's language
        voice.onActivityStopped(main);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(Language.EN, GopManager.getLanguage());
        voice.onActivityResumed(main);
        assertEquals(Language.ZH, GopManager.getLanguage());
    }

    // J043: a word heard, then the app goes to the background, before the stall timer fires and in the pause after it:
    // listening does not start again there
    @Test
    public void noListeningStartsOnceTheAppIsInTheBackground() throws Exception {
        MainTabs.open(RunningApp.signedInMain(server), "首页");
        for (int heardAgo : new int[]{0, 1600}) {
            AiChatVoiceManager.INSTANCE.setRecognizing(true);
            PartialResult heard = new PartialResult();
            heard.text = "老";
            AiChatVoiceManager.INSTANCE.onPartial(heard);
            ShadowLooper.idleMainLooper(heardAgo, TimeUnit.MILLISECONDS);
            AiChatVoiceManager.INSTANCE.onAppBackground();
            GopManager.setLanguage(Language.EN); // a start sets the wake word's language
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            assertEquals("heard " + heardAgo + " ms before", Language.EN, GopManager.getLanguage());
        }
    }
}
