package com.alvevel.phonics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Intent;

import com.alvevel.crazyquiz.CrazyQuizHomeActivity;
import com.alvevel.media.video.ui.VideoPlayActivity;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.service.feature.CapabilityService;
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

    // J260
    @Test
    public void capabilityCallbackPlaysTheVideoAndItsNotificationOpensMain() throws Exception {
        Activity main = main();
        CapabilityService.CapabilityCallback capability = CapabilityService.getCapability();
        capability.onAction(main, "https://v.example.com/a.mp4");
        Intent video = shadowOf(main).getNextStartedActivity();
        assertOpens(VideoPlayActivity.class, video);
        assertEquals("https://v.example.com/a.mp4", video.getStringExtra("path"));
        PendingIntent pending = capability.createIntent(main);
        assertOpens(MainActivity.class, shadowOf(pending).getSavedIntent());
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

    // J263 (AppRouteModule registers the same path too; its handler hands the route to AppRouteRegistry's, full screen off)
    @Test
    public void videoRouteOpensThePlayerForThePath() throws Exception {
        Intent video = route(main(), "/app/play/video?path=https%3A%2F%2Fv.example.com%2Fb.mp4&can_full_screen=true");
        assertOpens(VideoPlayActivity.class, video);
        assertTrue(video.getStringExtra("path").contains("v.example.com"));
        assertFalse(video.getBooleanExtra("can_full_screen", true));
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
        Activity main = main();
        assertTrue(Router.getInstance().open(main, "/song/album/play/5"));
        RunningApp.idle(500);
        assertTrue(playlistAsked("5"));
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
