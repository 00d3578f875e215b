package com.alvevel.phonics.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alvevel.phonics.course.ui.CourseListActivity;
import com.alvevel.phonics.course.ui.CourseStatActivity;
import com.alvevel.phonics.course.view.QuizBookActivity;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The course tab of MainActivity (not the safe version) and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        server = RunningApp.server();
    }

    @AfterClass
    public static void stop() {
        server.close();
    }

    private static Activity courseTab() throws Exception {
        RunningApp.signIn(server);
        Activity course = MainTabs.open(RunningApp.launch(), "课程");
        assertEquals(CourseListActivity.class, course.getClass());
        return course;
    }

    // J077
    @Test
    public void courseTabShowsTheWeeksLessons() throws Exception {
        server.store().add("weeklessons", JsonParser.parseString("{\"week_start_time\":1000,\"week\":1,\"week_year\":\"第1周\","
                + "\"lessons\":[{\"lesson_id\":\"L1\",\"lesson_name\":\"Letter A\",\"course_id\":\"C1\",\"course_name\":\"Phonics\"},"
                + "{\"lesson_id\":\"L2\",\"lesson_name\":\"Letter B\",\"course_id\":\"C1\",\"is_lock\":true}]}").getAsJsonObject());
        Activity course = courseTab();
        RunningApp.screenshot(course, "J077-course-week-plan");
        View root = course.getWindow().getDecorView();
        assertNotNull(MainTabs.showing(root, "Letter A"));
        assertNotNull(MainTabs.showing(root, "Letter B"));
        assertTrue(server.hits("/thunnusapi-a/app/course/week/lesson/get") > 0);
    }

    // J077: no week yet: the empty state's button opens the server's empty_router
    @Test
    public void anEmptyPlanOffersTheServersPage() throws Exception {
        server.store().list("weeklessons").forEach(w -> server.store().remove("weeklessons", w.get("id").getAsLong()));
        server.store().setConfig(JsonParser.parseString("{\"course_empty_router\":\"/course/errorEdition?subject=en\"}").getAsJsonObject());
        Activity course = courseTab();
        View plan = course.findViewById(CourseViewIds.tvPlanBtn);
        assertTrue(plan.isShown());
        plan.performClick();
        assertEquals(QuizBookActivity.class, RunningApp.next(course).getClass());
    }

    // J082
    @Test
    public void statTabRanksTheChildrenAndSendsALike() throws Exception {
        long me = RunningApp.signIn(server).mid;
        String[] names = {"Tom", "Lily", "Sam", "Ben"};
        for (int i = 0; i < names.length; i++) {
            server.store().add("ranks", JsonParser.parseString("{\"type\":3,\"uid\":" + (901 + i) + ",\"name\":\"" + names[i]
                    + "\",\"score\":\"" + (90 - i * 10) + "\",\"unit_name\":\"分\"}").getAsJsonObject());
        }
        server.store().add("ranks", JsonParser.parseString("{\"type\":3,\"uid\":" + me + ",\"name\":\"Amy\",\"score\":\"10\",\"unit_name\":\"分\"}").getAsJsonObject());
        Activity stat = MainTabs.open(RunningApp.launch(), "学情");
        assertEquals(CourseStatActivity.class, stat.getClass());
        RunningApp.screenshot(stat, "J082-stat-ranking");
        View root = stat.getWindow().getDecorView();
        View ben = MainTabs.showing(root, "Ben");
        assertNotNull(ben);
        assertTrue("the user's own row is pinned", stat.findViewById(com.alvevel.phonics.R.id.curRankView).isShown());
        ((View) ben.getParent()).findViewById(CourseViewIds.vLike).performClick();
        RunningApp.idle(500);
        assertTrue(server.store().list("likes").toString().contains("\"to_uid\":904"));
    }
}
