package com.alvevel.crazyquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import androidx.test.core.app.ApplicationProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.crazyquiz.model.LevelInfo;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.cydevex.webview.BaseWebView;
import com.alvevel.phonics.aicamera.AppPage;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The crazy word-guess quiz of a signed-in user: its home with the levels, a level's game, the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject game = new JsonObject();
        game.addProperty("game_id", CrazyQuizHomeActivity.Companion.getZhGameId());
        game.addProperty("title", "疯狂猜词");
        game.addProperty("local_min_score", 60);
        server.store().add("quiz_games", game);
        for (int i = 1; i <= 3; i++) {
            JsonObject level = new JsonObject();
            level.addProperty("game_id", CrazyQuizHomeActivity.Companion.getZhGameId());
            level.addProperty("level_id", 500 + i);
            level.addProperty("level", i);
            level.addProperty("name", "第" + i + "关");
            level.addProperty("total_word", 2);
            JsonArray rule = new JsonArray();
            rule.add(1);
            rule.add(2);
            rule.add(2);
            level.add("star_rule", rule);
            JsonArray words = new JsonArray();
            for (String w : new String[]{"苹果", "香蕉"}) {
                JsonObject word = new JsonObject();
                word.addProperty("word_id", w.hashCode());
                word.addProperty("answer", w);
                word.addProperty("text_image", w);
                words.add(word);
            }
            level.add("word_list", words);
            server.store().add("quiz_levels", level);
        }
    }

    static Activity openHome() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Router.getInstance().open(main, "/guessWord/homelistCN");
        Activity home = RunningApp.next(main);
        RunningApp.waitFor(() -> server.hits("/ugc/daltenix/challenge/game/homepage") != 0, 10_000);
        RunningApp.idle(500);
        return home;
    }

    // J140
    @Test
    public void theHomeListsTheGamesLevelsWithTheirLocks() throws Exception {
        Activity home = openHome();
        assertEquals(CrazyQuizHomeActivity.class, home.getClass());
        assertTrue(server.hits("/ugc/daltenix/challenge/game/resource") > 0);
        RecyclerView list = home.findViewById(R.id.vList);
        assertEquals("title + 3 levels", 4, list.getAdapter().getItemCount());
        RunningApp.screenshot(home, "J140-quiz-home");
    }

    // J140: without the camera, microphone and storage permissions a level first explains them and asks for them
    @Test
    public void aLevelWithoutThePermissionsAsksForThem() throws Exception {
        Activity home = openHome();
        tapLevel(home, 1);
        RunningApp.idle(300);
        android.view.View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RunningApp.screenshot(dialog, "J140-quiz-permission-dialog");
        assertEquals("no game opens", null, shadowOf(home).getNextStartedActivity());
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.body_content)).getText().toString().contains("文件存储权限"));
        assertTrue(com.alvevel.phonics.home.MainTabs.showing(dialog, "取消").isShown());
        com.alvevel.phonics.home.MainTabs.tap(dialog, "去授权");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(10025, asked.requestCode);
        assertEquals(4, asked.requestedPermissions.length);
    }

    static void tapLevel(Activity home, int position) throws Exception {
        RecyclerView list = home.findViewById(R.id.vList);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(Id.ivLevel).performClick();
    }

    /** Taps level 1 of the home once its art is kept; the first tap of all plays the guide video, then the next one opens the game. */
    static Activity openGame(Activity home) throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RunningApp.waitFor(() -> app.engine.io.FileCache.exists(app.game.speech.AssetNames.uvIconName("501")), 10_000);
        RunningApp.idle(300);
        tapLevel(home, 1);
        Intent guide = shadowOf(home).peekNextStartedActivity();
        if (guide != null && guide.getComponent().getClassName().equals("com.alvevel.media.video.ui.VideoPlayActivity")) {
            String path = shadowOf(home).getNextStartedActivity().getStringExtra("path");
            assertTrue(path, path.endsWith("guide_cn.mp4"));
            // the guide is the video that comes with the app, copied out of its files with the game's music
            assertTrue(new File(path).length() > 0 && app.engine.io.FileCache.getFile("logo_music.aac").length() > 0);
            tapLevel(home, 1);
        }
        return RunningApp.next(home);
    }

    // J141
    @Test
    public void aLevelStartsTheGameWithItsWordsAndToken() throws Exception {
        Activity game = openGame(openHome());
        assertEquals(CrazyQuizGameActivity.class, game.getClass());
        Intent intent = game.getIntent();
        LevelInfo level = (LevelInfo) intent.getSerializableExtra(CrazyQuizGameActivity.Companion.getLevelDataKey());
        assertEquals(501, level.levelId);
        assertEquals(2, level.wordList.size());
        assertEquals(server.store().list("agent_tokens").get(0).get("access_token").getAsString(),
                intent.getStringExtra(CrazyQuizGameActivity.Companion.getVoiceTokenKey()));
        assertEquals(60, intent.getIntExtra(CrazyQuizGameActivity.Companion.getLocalMinScoreKey(), 0));
        RunningApp.screenshot(game, "J141-quiz-game");
    }

    // J140 (the home's language button)
    @Test
    public void theLanguageButtonOpensTheOtherLanguagesHome() throws Exception {
        CrazyQuizHomeActivity home = (CrazyQuizHomeActivity) openHome();
        home.findViewById(R.id.ivChange).performClick();
        Intent other = shadowOf(home).getNextStartedActivity();
        assertEquals(CrazyQuizHomeActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(10001L, other.getLongExtra(CrazyQuizHomeActivity.Companion.getGameIdKey(), 0));
        assertTrue(home.isFinishing());
    }

    /**
     * Plays level 1 to its end: the game engine (a stand-in that draws no sprites) marks both words right and
     * reports the level finished; the game sends the result and opens the web result page. Returns its web view.
     */
    static BaseWebView resultPage() throws Exception {
        Activity game = openGame(openHome());
        Object engine = ReflectionHelpers.getField(game, "gameRenderer");
        app.quiz.game.GuessingParam played = ReflectionHelpers.getField(engine, "param");
        played.markRight("苹果");
        played.markRight("香蕉");
        ((app.quiz.game.GameListener) ReflectionHelpers.getField(engine, "listener")).onGameFinished(played);
        assertTrue(RunningApp.waitFor(game::isFinishing, 10_000));
        JsonObject sent = server.store().list("quiz_results").get(server.store().list("quiz_results").size() - 1);
        assertEquals(501, sent.get("level_id").getAsLong());
        assertEquals(2, sent.get("word_num").getAsInt());
        return AppPage.find(RunningApp.next(game).getWindow().getDecorView(), BaseWebView.class);
    }

    // J142
    @Test
    public void theResultPageGoesOnToTheNextLevel() throws Exception {
        BaseWebView page = resultPage();
        Activity web = (Activity) page.getContext();
        RunningApp.screenshot(web, "J142-quiz-result-page");
        String answer = AppPage.call(page, "crazyWordGame", "nextLevel", "{\"game_id\":" + CrazyQuizHomeActivity.Companion.getZhGameId()
                + ",\"level_id\":502,\"challenge_id\":\"c-1\",\"game_type\":\"game_cn\"}");
        assertTrue(answer, answer.contains("\"ret\":0"));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(CrazyQuizHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(502L, next.getLongExtra(CrazyQuizHomeActivity.Companion.getLevelIdKey(), 0));
        assertTrue(web.isFinishing());
    }

    // J142: replay, video and album actions of the result page
    @Test
    public void theResultPageReplaysALevelPlaysAndSavesTheVideoAndRefusesAShareWithoutOne() throws Exception {
        BaseWebView page = resultPage();
        Activity web = (Activity) page.getContext();
        AppPage.call(page, "crazyWordGame", "repeatThisLevel", "{\"game_id\":1,\"level_id\":501,\"word_id\":77,\"game_type\":\"game_cn\"}");
        Intent replay = shadowOf(web).getNextStartedActivity();
        assertTrue(replay.getBooleanExtra(CrazyQuizHomeActivity.Companion.isCurLevelKey(), false));
        assertEquals(77L, replay.getLongExtra(CrazyQuizHomeActivity.Companion.getWordIdKey(), 0));

        File video = new File(web.getCacheDir(), "quiz-501.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        AppPage.call(page, "crazyWordGame", "playVideo", "{\"path\":\"" + video.getPath() + "\"}");
        Intent player = shadowOf(web).getNextStartedActivity();
        assertEquals(video.getPath(), player.getStringExtra("path"));

        AppPage.call(page, "system", "saveVideoAlbum", "{\"path\":\"" + video.getPath() + "\"}");
        assertEquals("视频文件保存成功", ShadowToast.getTextOfLatestToast());
        AppPage.call(page, "system", "saveVideoAlbum", "{\"path\":\"" + video.getPath() + "\"}");
        assertEquals("a saved video is not copied again", "视频文件已保存至相册", ShadowToast.getTextOfLatestToast());

        String refused = AppPage.call(page, "crazyWordGame", "shareVideo", "{\"path\":\"\"}");
        assertTrue(refused, refused.contains("\"ret\":-1"));
    }

    // J143
    @Test
    public void anEnglishNextLevelAsksANonMemberToUnlockAllLevels() throws Exception {
        CrazyQuizTracker.flag = true; // the English pay wall's switch (nothing in the checkout sets it)
        BaseWebView page = resultPage();
        FragmentActivity web = (FragmentActivity) page.getContext();
        AppPage.call(page, "crazyWordGame", "nextLevel", "{\"game_id\":10001,\"level_id\":502,\"game_type\":\"game_en\"}");
        RunningApp.idle(200);
        assertEquals("no level opens", null, shadowOf(web).getNextStartedActivity());
        assertTrue(!web.isFinishing());
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) web.getSupportFragmentManager().findFragmentByTag("BYdialogTag");
        RunningApp.screenshot(dialog.getDialog().getWindow().getDecorView(), "J143-unlock-all-levels");
        dialog.getDialog().findViewById(Id.ivConfirm).performClick();
        RunningApp.idle(200);
        // confirm closes the dialog and asks for /daltenix/membercenter?channel=1049 (no page of the checkout has that route)
        assertEquals(null, web.getSupportFragmentManager().findFragmentByTag("BYdialogTag"));
        assertEquals("still no level opens", null, shadowOf(web).getNextStartedActivity());
        CrazyQuizTracker.flag = false;
    }

    // J222: the reading profile loaded at sign-in says the user is a member: the English next level opens
    @Test
    public void anEnglishNextLevelOpensForAMember() throws Exception {
        stubserver.Store.Account me = RunningApp.signIn(server);
        me.profile.addProperty("vip_expire_ts", System.currentTimeMillis() + 86_400_000L);
        CrazyQuizTracker.flag = true;
        try {
            BaseWebView page = resultPage();
            Activity web = (Activity) page.getContext();
            AppPage.call(page, "crazyWordGame", "nextLevel", "{\"game_id\":10001,\"level_id\":502,\"game_type\":\"game_en\"}");
            Intent next = shadowOf(web).getNextStartedActivity();
            assertEquals(CrazyQuizHomeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(502L, next.getLongExtra(CrazyQuizHomeActivity.Companion.getLevelIdKey(), 0));
        } finally {
            me.profile.remove("vip_expire_ts");
            CrazyQuizTracker.flag = false;
        }
    }
}
