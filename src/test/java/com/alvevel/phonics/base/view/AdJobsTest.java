package com.alvevel.phonics.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.course.CourseViewIds;
import com.alvevel.phonics.course.view.QuizBookActivity;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** Adverts and banners of the main tabs: the home popup, the course tab's icon and bar, the discover banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdJobsTest {
    static ApiServer server;
    static final String ROUTE = "/course/errorEdition?subject=en";

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    /** A picture kept by the server (what the advert shows): its url. */
    private static String picture(Color color) throws Exception {
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 300, 400);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return "https://" + server.host() + "/_files/" + server.store().putFile("ad.png", "image/png", png.toByteArray());
    }

    /** An advert of the slot, showing a picture and opening the route on a tap. */
    private static JsonObject ad(long slot, int adType, String route) throws Exception {
        JsonObject ad = JsonParser.parseString("{ad_id:" + slot + ",material_list:[{material_type:1,width:300,height:400}]}").getAsJsonObject();
        ad.addProperty("advertiseId", slot);
        ad.addProperty("ad_type", adType);
        ad.addProperty("click_url", route);
        ad.getAsJsonArray("material_list").get(0).getAsJsonObject().addProperty("url", picture(Color.ORANGE));
        return server.store().add("ads", ad);
    }

    private static long slot(long product, long test) {
        return NetworkConfig.INSTANCE.isProductEnv() ? product : test;
    }

    private static NormalAdDlg popup(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof NormalAdDlg) {
                return (NormalAdDlg) f;
            }
        }
        return null;
    }

    /** The home tab as a signed-in user opens it while the home place has one advert of the type. */
    private static Activity homeWithAd(int adType) throws Exception {
        JsonObject ad = ad(slot(1260156L, 1125021L), adType, ROUTE);
        Activity home = MainTabs.open(RunningApp.signedInMain(server), "首页");
        server.store().remove("ads", ad.get("id").getAsLong());
        return home;
    }

    // J273, J020, J008 (the tap is reported to the analytics agent)
    @Test
    public void theHomeTabShowsTheServersPopupAdWhoseTapOpensItsLink() throws Exception {
        Activity home = homeWithAd(0);
        RunningApp.waitFor(() -> popup(home) != null, 10_000);
        NormalAdDlg dlg = popup(home);
        assertNotNull("the popup ad", dlg);
        RunningApp.idle(500);
        assertEquals(View.VISIBLE, dlg.bgImage.getVisibility());
        assertNotNull("its picture", dlg.bgImage.getDrawable());
        RunningApp.screenshot(home, "J020-home-popup-ad");
        dlg.bgImage.performClick();
        assertEquals(QuizBookActivity.class, RunningApp.next(home).getClass());
        assertNull("the tap closes the popup", popup(home));
        String reported = com.umeng.analytics.MobclickAgent.records.toString();
        assertTrue(reported, reported.contains("event 启蒙-弹窗广告 {") && reported.contains("tag=广告位素材点击"));
    }

    // J273: an advert of another type opens its link at once, with no popup
    @Test
    public void aDirectAdOpensItsLinkWithoutAPopup() throws Exception {
        Activity home = homeWithAd(1);
        assertEquals(QuizBookActivity.class, RunningApp.next(home).getClass());
        assertNull(popup(home));
    }

    // J273
    @Test
    public void theCourseTabShowsTheBannerPositionsIconOnlyWithARoute() throws Exception {
        RunningApp.signIn(server);
        server.store().add("banner_positions", JsonParser.parseString("{position:2003,imgurl:'" + picture(Color.BLUE) + "',route:''}").getAsJsonObject());
        Activity course = MainTabs.open(RunningApp.launch(), "课程");
        assertEquals(View.GONE, course.findViewById(CourseViewIds.ivFloating).getVisibility());

        server.store().add("banner_positions", JsonParser.parseString("{position:2003,imgurl:'" + picture(Color.BLUE) + "',route:'" + ROUTE + "'}").getAsJsonObject());
        course = MainTabs.open(RunningApp.launch(), "课程");
        View icon = course.findViewById(CourseViewIds.ivFloating);
        assertEquals(View.VISIBLE, icon.getVisibility());
        String asked = server.store().requests().stream().filter(r -> r.startsWith("/kidapi/kidstudentother/bannerpositions/get ")).findFirst().orElse("");
        assertTrue(asked, asked.contains("\"positions\":[2003]"));
        RunningApp.screenshot(course, "J273-course-floating-icon");
        icon.performClick();
        assertEquals(QuizBookActivity.class, RunningApp.next(course).getClass());
    }

    // J022
    @Test
    public void theDiscoverBannerShowsTheSlotsAdsAndATapOpensItsRoute() throws Exception {
        ad(slot(1260188L, 1125042L), 0, ROUTE);
        Activity tab = RunningApp.openTab(RunningApp.signedInMain(server), MainActivity.Companion.getTabDiscoveryTag());
        RunningApp.idle(500);
        PhBannerView banner = (PhBannerView) PromptJobsTest.find(tab.getWindow().getDecorView(), PhBannerView.class::isInstance);
        assertNotNull("the banner", banner);
        RunningApp.screenshot(tab, "J022-discover-banner");
        // the page's picture
        ((android.view.ViewGroup) banner.viewPager.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(QuizBookActivity.class, RunningApp.next(tab).getClass());
    }

    // J022: the course tab's ad bar shows the slot's ad and hides when the slot has none
    @Test
    public void theCourseAdBarShowsTheSlotsAdAndHidesWithoutOne() throws Exception {
        Activity course = MainTabs.open(RunningApp.signedInMain(server), "课程");
        assertEquals(View.GONE, course.findViewById(CourseViewIds.vAdBottomBar).getVisibility());

        ad(slot(1170146L, 1125019L), 0, ROUTE);
        course = MainTabs.open(RunningApp.launch(), "课程");
        NormalAdView bar = course.findViewById(CourseViewIds.vAdBottomBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        RunningApp.screenshot(course, "J022-course-ad-bar");
        bar.findViewById(com.alvevel.phonics.base.ViewIds.vRoot).performClick();
        assertEquals(QuizBookActivity.class, RunningApp.next(course).getClass());
    }
}
