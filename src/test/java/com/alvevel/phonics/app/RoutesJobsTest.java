package com.alvevel.phonics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.crazyquiz.CrazyQuizHomeActivity;
import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.home.MainTabs;
import com.alvevel.phonics.home.view.MoreCourseActivity;
import com.alvevel.phonics.productaudioplay.ui.AlbumListActivityPh;
import com.alvevel.phonics.productaudioplay.video.CartoonVideoActivityPh;
import com.alvevel.phonics.rtc.TencentAiActivity;
import com.alvevel.phonics.rtc.report.preview.HomeworkReportPreviewActivity;
import com.alvevel.phonics.ui.CameraCropActivity;
import com.alvevel.phonics.ui.PDFViewerActivity;
import com.google.gson.JsonParser;
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer;
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The app-wide routes of AppRouteRegistry and PictureRouteRegistrar, opened through the app's Router. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoutesJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        server.store().add("home_index_modules", JsonParser.parseString("{\"category_type\":\"course_list\",\"name\":\"自然拼读\","
                + "\"more_title\":\"更多拼读课\",\"resources_list\":[{\"name\":\"字母启蒙\",\"desc\":\"26个字母\","
                + "\"url\":\"/course/errorEdition\",\"course_list_info\":{\"display_type\":3}}]}").getAsJsonObject());
        server.store().add("albums", JsonParser.parseString("{\"albumid\":77,\"albumtype\":3,\"name\":\"儿歌精选\"}").getAsJsonObject());
    }

    private static Activity main() throws Exception {
        return RunningApp.signedInMain(server);
    }

    /** Hands the route to the app's Router from the main screen; the Intent of the screen it starts. */
    private static Intent route(Activity from, String route) throws Exception {
        assertTrue(route, Router.getInstance().open(from, route));
        RunningApp.idle(100);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(route + " started nothing", started);
        return started;
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    // J261
    @Test
    public void tabSwitchRouteSelectsTheTabAndStoryOpensTheAlbums() throws Exception {
        Activity main = main();
        assertOpens(MainActivity.class, route(main, "/tabbar/switch/my"));
        RunningApp.idle(300);
        assertEquals(MainActivity.Companion.getTabMyTag(), ((TabActivity) main).getTabHost().getCurrentTabTag());
        RunningApp.screenshot(main, "J261-tab-my");
        assertFalse(Router.getInstance().open(main, "/tabbar/switch/story"));
        assertOpens(AlbumListActivityPh.class, shadowOf(main).getNextStartedActivity());
        assertFalse("an unknown tab", Router.getInstance().open(main, "/tabbar/switch/nosuch"));
    }

    // J260: a tap on the notification of a playing album opens the main screen through the capability callback's
    // intent (its play action is called only by the capability SDK, which the app does not have)
    @Test
    public void thePlayingAlbumsNotificationOpensMain() throws Exception {
        String song = "https://" + server.host() + "/media/song0.mp3";
        com.obvalia.daltenix.playlist.ui.PlayerJobsTest.album(server, 82, "Songs", new String[] {song}, "Twinkle");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        assertTrue(Router.getInstance().open(main(), "/song/album/play/82"));
        Application app = ApplicationProvider.getApplicationContext();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(RunningApp.waitFor(() -> shadowOf(notifications).getNotification(100) != null, 30_000));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        shadowOf(notifications).getNotification(100).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.rootView).performClick();
        assertOpens(MainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    // J262
    @Test
    public void selectPictureRouteOpensThePickerForAResult() throws Exception {
        Activity main = main();
        assertTrue(Router.getInstance().open(main, "/app/util/select_picture?request_code=7"));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, picker.requestCode);
        assertTrue(picker.intent.getComponent().getClassName().startsWith("com.alvevel.business.picture.SelectLocalPictures"));
    }

    // J264
    @Test
    public void cartoonRouteOpensTheEpisode() throws Exception {
        Intent cartoon = route(main(), "/video/play/31?path=https%3A%2F%2Fv.example.com%2Fc.mp4");
        assertOpens(CartoonVideoActivityPh.class, cartoon);
        assertTrue(cartoon.getBooleanExtra("forceland", false));
    }

    // J265
    @Test
    public void quizRoutesOpenTheChineseAndTheEnglishGame() throws Exception {
        Activity main = main();
        Intent cn = route(main, "/guessWord/homelistCN");
        assertOpens(CrazyQuizHomeActivity.class, cn);
        assertEquals(CrazyQuizHomeActivity.Companion.getZhGameId(), cn.getLongExtra("KEY_GAME_ID", 0));
        Intent en = route(main, "/guessWord/homelist/phonics");
        assertOpens(CrazyQuizHomeActivity.class, en);
        assertTrue(en.getLongExtra("KEY_GAME_ID", 0) != CrazyQuizHomeActivity.Companion.getZhGameId());
        assertEquals(20L, route(main, "/guessWord/homelist/phonics?gameId=20").getLongExtra("KEY_GAME_ID", 0));
    }

    // J266: the photo route keeps tabs 0..3 and falls back to 1
    @Test
    public void cameraRoutesOpenTheCropScreenInItsMode() throws Exception {
        Activity main = main();
        assertTrue(Router.getInstance().open(main, "/ai/camera/searing"));
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertOpens(CameraCropActivity.class, search.intent);
        assertEquals(1, search.intent.getIntExtra("KEY_TAB_INDEX", -1));
        Router.getInstance().open(main, "/ai/camera/photo/3");
        assertEquals(3, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("KEY_TAB_INDEX", -1));
        Router.getInstance().open(main, "/ai/camera/photo/5");
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("KEY_TAB_INDEX", -1));
    }

    // J267
    @Test
    public void pdfRouteOpensTheViewerForTheUrl() throws Exception {
        Intent pdf = route(main(), "/courser/PDFEditor?url=https%3A%2F%2Ff.example.com%2Fw.pdf");
        assertOpens(PDFViewerActivity.class, pdf);
        assertTrue(pdf.getStringExtra("url"), pdf.getStringExtra("url").contains("f.example.com"));
    }

    // J268
    @Test
    public void wakeRouteStartsTheAiTeacherForTheScene() throws Exception {
        Intent ai = route(main(), "/course/wake/7");
        assertOpens(TencentAiActivity.class, ai);
        assertEquals(7, ai.getIntExtra("ARG_SCENE", 0));
    }

    // J269: an empty preview request opens nothing
    @Test
    public void reportPreviewRouteOpensThePreviewWithItsParams() throws Exception {
        Activity main = main();
        Intent preview = route(main, "/homework/report/preview?homework_ids=5");
        assertOpens(HomeworkReportPreviewActivity.class, preview);
        assertTrue(preview.getStringExtra("EXTRA_HOMEWORK_IDS").contains("homework_ids"));
    }

    /** Whether the player asked for the playlist of the album (it opens once the playlist has loaded). */
    private static boolean playlistAsked(String albumId) {
        for (String request : server.store().requests()) {
            if (request.startsWith("/ugc/album/single/list ") && request.contains("\"albumid\":" + albumId)) return true;
        }
        return false;
    }

    // J270: the book route (registered only by PictureRouteRegistrar)
    // opens the app's pages reader, or the detail with view=detail and a product id; a zero book opens nothing
    @Test
    public void officialBookRouteOpensThePagesOrTheDetail() throws Exception {
        Activity main = main();
        assertOpens(com.alvevel.reading.product.ui.pages.DalteNixPagesActivityPh.class, route(main, "/daltenix/product_official/21"));
        assertOpens(com.obvalia.daltenix.detail.ui.ProductDetailActivity.class,
                route(main, "/daltenix/product_official/21?view=detail&product_id=600"));
        assertFalse(Router.getInstance().open(main, "/daltenix/product_official/0"));
    }

    // J270: the album route finds the album in its type's list
    @Test
    public void albumRoutesAskForTheAlbumsPlaylist() throws Exception {
        String song = "https://" + server.host() + "/media/song5.mp3";
        com.obvalia.daltenix.playlist.ui.PlayerJobsTest.album(server, 5, "Songs", new String[] {song}, "Bingo");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Activity main = main();
        assertTrue(Router.getInstance().open(main, "/song/album/play/5"));
        RunningApp.idle(500);
        assertTrue(playlistAsked("5"));
        // the player opens once the playlist has loaded, and the loading overlay goes
        assertTrue(RunningApp.waitFor(() -> PlaylistPlayer.getInstance().getAlbumId() == 5, 10_000));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertOpens(PlayAudioActivity.class, shadowOf(main).getNextStartedActivity());
        assertNull(main.getWindow().getDecorView().findViewById(network.error.R.id.full_loading_lottie_full));
        assertTrue(Router.getInstance().open(main, "/daltenix/album/play/77"));
        RunningApp.idle(1500);
        assertEquals(1, server.hits("/ugc/album/albumtype/list"));
        assertTrue(playlistAsked("77"));
    }

    // J098
    @Test
    public void moreCoursesListsTheGroupsCourses() throws Exception {
        Activity main = main();
        Activity more = RunningApp.open(route(main, "/phonics/index/more/course?id=4"));
        assertEquals(MoreCourseActivity.class, more.getClass());
        RunningApp.idle(1500);
        RunningApp.screenshot(more, "J098-more-courses");
        assertNotNull(MainTabs.showing(more.getWindow().getDecorView(), "字母启蒙"));
    }
}
