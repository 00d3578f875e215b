package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.util.voice.VoiceRecordPressAndHoldView;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.Seed;
import com.obvalia.daltenix.ViewTree;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.ids.ResourceIds;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The picture-book detail screens, opened from the main screen through the app's router. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookDetailJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    // J223, J227
    @Test
    public void aBookLinkOpensTheDetailWithTheServersBook() throws Exception {
        Seed.book(server, 7, "The Red Hen");
        Activity main = RunningApp.signedInMain(server);

        assertTrue(Router.getInstance().open(main, "/daltenix/detail/7"));
        // opened at once: ten seconds of this screen's frames can take minutes under Robolectric
        RunningApp.idle(100);
        Activity detail = RunningApp.open(shadowOf(main).getNextStartedActivity());
        assertEquals(DalteNixDetailActivity.class, detail.getClass());
        RunningApp.idle(1500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RunningApp.idle(300);
        RunningApp.screenshot(detail, "J227-book-detail");
        assertTrue(ViewTree.countTexts(detail.getWindow().getDecorView(), "0 plays") >= 1);
        assertEquals(1, server.hits("/ugc/daltenix/detail"));
        assertTrue(server.store().requests().toString().contains("\"bookid\":7"));
    }

    // J223: a link without a book opens nothing
    @Test
    public void aBookLinkWithoutABookIsRefused() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        assertFalse(Router.getInstance().open(main, "/daltenix/detail/0"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J229
    @Test
    public void aReadingShowsItsCommentsAndTakesANewOne() throws Exception {
        Seed.book(server, 8, "Fox in Socks");
        long ben = Seed.user(server, "13900000002", "Ben");
        Seed.reading(server, 505, ben, 8);
        JsonObject comment = new JsonObject();
        comment.addProperty("bussid", 505);
        comment.addProperty("commenttype", 1);
        comment.addProperty("uid", ben);
        comment.addProperty("text", "Well read!");
        server.store().add("general_comments", comment);
        Activity detail = RunningApp.openRoute(server, "/daltenix/product/detail/505");
        assertEquals(ProductDetailActivity.class, detail.getClass());
        awaitText(detail, "Well read!");
        RunningApp.screenshot(detail, "J229-reading-detail");
        assertEquals(1, ViewTree.countTexts(detail.getWindow().getDecorView(), "Well read!"));

        // an empty comment is not sent
        detail.findViewById(ResourceIds.bnSend).performClick();
        RunningApp.idle(300);
        assertEquals(0, server.hits("/ugc/generalcomment/comment/add"));

        ((EditText) detail.findViewById(ResourceIds.etInput)).setText("Lovely voice");
        detail.findViewById(ResourceIds.bnSend).performClick();
        RunningApp.waitFor(() -> server.hits("/ugc/generalcomment/comment/add") == 1, 30_000);
        RunningApp.idle(1000);
        int stored = 0;
        for (JsonObject c : server.store().list("general_comments")) {
            if ("Lovely voice".equals(c.get("text").getAsString()) && c.get("bussid").getAsLong() == 505) stored++;
        }
        assertEquals(1, stored);
        assertEquals(1, ViewTree.countTexts(detail.getWindow().getDecorView(), "Lovely voice"));

        // a voice comment: pressed and held on the voice panel, uploaded, sent with its length
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        detail.findViewById(ResourceIds.imvVoiceControl).performClick();
        View panel = detail.findViewById(ResourceIds.vgInput);
        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // what the microphone writes while recording (Robolectric's recorder writes nothing)
        String recording = ((VoiceRecordPressAndHoldView) detail.findViewById(R.id.voiceView)).getRecordFilePath();
        Files.write(Paths.get(recording + ".tmp"), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        long started = System.currentTimeMillis();
        RunningApp.waitFor(() -> System.currentTimeMillis() - started > 1200, 5_000);
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue("the voice comment is sent", RunningApp.waitFor(() -> server.hits("/ugc/generalcomment/comment/add") == 2, 30_000));
        JsonObject voice = server.store().list("general_comments").get(server.store().list("general_comments").size() - 1);
        assertTrue(voice.toString(), voice.get("audio").getAsString().contains("/_files/") && voice.get("audiolen").getAsInt() >= 1);
        awaitText(detail, voice.get("audiolen").getAsInt() + "\"");
        RunningApp.screenshot(detail, "J229-voice-comment");
    }

    // J229: a like that the server refuses (the reading was deleted meanwhile) tells the user, as an unlike does
    @Test
    public void aRefusedLikeSaysWhy() throws Exception {
        Seed.book(server, 10, "Green Eggs");
        long dan = Seed.user(server, "13900000010", "Dan");
        Seed.reading(server, 510, dan, 10);
        Activity detail = RunningApp.openRoute(server, "/daltenix/product/detail/510");
        RunningApp.idle(1500);
        server.store().remove("products", 510);
        detail.findViewById(R.id.tv_like).performClick();
        RunningApp.waitFor(() -> server.hits("/ugc/daltenix/product/like") == 1, 30_000);
        assertTrue(RunningApp.waitFor(() -> "no such reading".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 30_000));
    }

    // J228: the readings tab lists other children's readings of the book: hot, score and latest
    @Test
    public void aBooksDetailListsOtherChildrensReadings() throws Exception {
        book(9, "Hop on Pop", "isscorerank", "true");
        long cara = Seed.user(server, "13900000009", "Cara");
        Seed.reading(server, 709, cara, 9);
        Activity detail = Seed.open(server, "/daltenix/detail/9", DalteNixDetailActivity.class);
        awaitText(detail, "Hop on Pop");

        tapTab(detail, detail.getString(com.alvevel.phonics.R.string.picture_product));
        // the hot, score and latest lists each show Cara's reading
        assertTrue(RunningApp.waitFor(() -> ViewTree.countTexts(detail.getWindow().getDecorView(), "Cara") >= 3, 30_000));
        assertTrue(asked("/ugc/daltenix/product/rank/list", "\"bookid\":9,\"rank\":0"));
        assertTrue(asked("/ugc/daltenix/product/rank/list", "\"bookid\":9,\"rank\":2"));
        assertTrue(asked("/ugc/daltenix/product/new/list", "\"bookid\":9"));
        RunningApp.screenshot(detail, "J228-book-readings");
    }

    /** A book on the server with the title and the given keys and values. */
    private static void book(long id, String title, String... keysAndValues) {
        JsonObject book = new JsonObject();
        book.addProperty("bookid", id);
        book.addProperty("title", title);
        for (int i = 0; i < keysAndValues.length; i += 2) book.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        server.store().add("books", book);
    }

    /** Whether the app asked the path with params that contain the part. */
    private static boolean asked(String path, String part) {
        for (String r : server.store().requests()) {
            if (r.startsWith(path + " ") && r.contains(part)) return true;
        }
        return false;
    }

    // J248, J216: a VIP book whose share reward is pending asks to upgrade or share before reading; upgrading opens the
    // upgrade route, and once the prompt closes the course-pack ad page opens (AdDialogController), only once a day
    @Test
    public void aVipBookAsksToUpgradeThenShowsTheAdPageOnceADay() throws Exception {
        book(11, "The Secret Garden", "isvip", "true", "isshowsharebook", "true",
                "upgradeviproute", "/daltenix/vip/topic/list", "pkgwindow1", "/web?url=https%3A%2F%2Fh5.example%2Fpkg");
        Activity detail = Seed.open(server, "/daltenix/detail/11", DalteNixDetailActivity.class);
        awaitText(detail, "The Secret Garden");
        detail.findViewById(ResourceIds.ibReadProduct).performClick();
        com.obvalia.daltenix.base.ui.ByReadingVipGuideDlg guide = awaitGuide(detail);
        RunningApp.screenshot(guide.getDialog().getWindow().getDecorView(), "J248-vip-guide");
        assertTrue(server.store().requests().toString().contains("\"text_type\":11"));
        assertNull("the book is not opened for reading", shadowOf(detail).getNextStartedActivity());

        guide.getView().findViewById(com.alvevel.phonics.R.id.dlg_tip_right).performClick();
        RunningApp.idle(300);
        String started = "";
        for (android.content.Intent it; (it = shadowOf(detail).getNextStartedActivity()) != null; ) {
            cn.cydevex.webview.WebViewParam page = (cn.cydevex.webview.WebViewParam) it.getSerializableExtra("ext_webview_param");
            started += it.getComponent().getClassName() + " " + (page == null ? "" : page.getUrl()) + "\n";
        }
        assertTrue(started, started.contains(com.obvalia.daltenix.vip.ui.VipBookTopicListActivity.class.getName()));
        assertTrue("the ad page after the prompt: " + started, started.contains("https://h5.example/pkg?utm_source=lhb"));

        // the same day: the prompt again, no ad page after it
        detail.findViewById(ResourceIds.ibReadProduct).performClick();
        guide = awaitGuide(detail);
        guide.getView().findViewById(com.alvevel.phonics.R.id.dlg_tip_close).performClick();
        RunningApp.idle(300);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Waits for the VIP guide dialog the detail shows once the share text arrives. */
    private static com.obvalia.daltenix.base.ui.ByReadingVipGuideDlg awaitGuide(Activity detail) throws Exception {
        com.obvalia.daltenix.base.ui.ByReadingVipGuideDlg[] shown = {null};
        RunningApp.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
                if (f instanceof com.obvalia.daltenix.base.ui.ByReadingVipGuideDlg && f.isAdded()) shown[0] = (com.obvalia.daltenix.base.ui.ByReadingVipGuideDlg) f;
            }
            return shown[0] != null;
        }, 30_000);
        assertTrue("the VIP guide shows", shown[0] != null);
        return shown[0];
    }

    /** Waits until the screen shows the text. */
    private static void awaitText(Activity screen, String text) throws Exception {
        assertTrue(text + " shows", RunningApp.waitFor(() -> ViewTree.countTexts(screen.getWindow().getDecorView(), text) >= 1, 30_000));
    }

    /** Taps the tab of the screen's tab rows (SimpleViewPagerIndicator) that has the title. */
    private static void tapTab(Activity screen, String title) throws Exception {
        java.util.ArrayList<View> tabs = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(tabs, title, View.FIND_VIEWS_WITH_TEXT);
        for (View tab : tabs) {
            if (tab.getParent() instanceof com.alvevel.business.widget.SimpleViewPagerIndicator) {
                tab.performClick();
                RunningApp.idle(300);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
