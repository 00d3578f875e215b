package com.alvevel.phonics.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.phonics.R;
import cn.cydevex.webview.WebViewParam;
import com.alvevel.phonics.base.utils.Router;

import com.alvevel.phonics.course.ui.CourseListActivity;
import com.alvevel.phonics.course.ui.CourseStatActivity;
import com.alvevel.phonics.course.ui.view.CourseWeekLessonItemView;
import com.alvevel.phonics.course.view.QuizBookActivity;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Store;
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

    /** The account the app signed in with (RunningApp.signIn seeds one more on every call). */
    private static Store.Account signedIn() {
        return server.store().accountByPhone("86", RunningApp.PHONE);
    }

    /** Hands the route to the app's Router, as its links do, and lets the screen it opens load. */
    private static Activity openRoute(Activity from, String route) throws Exception {
        Router.getInstance().open(from, route);
        Activity screen = RunningApp.next(from);
        RunningApp.idle(1000);
        return screen;
    }

    private static Activity courseTab() throws Exception {
        Activity course = MainTabs.open(RunningApp.signedInMain(server), "课程");
        assertEquals(CourseListActivity.class, course.getClass());
        return course;
    }

    // J077, J080
    @Test
    public void courseTabShowsTheWeeksLessons() throws Exception {
        server.store().add("weeklessons", JsonParser.parseString("{\"week_start_time\":1000,\"week\":1,\"week_year\":\"第1周\","
                + "\"lessons\":[{\"lesson_id\":\"L1\",\"lesson_name\":\"Letter A\",\"course_id\":\"C1\",\"course_name\":\"Phonics\","
                + "\"router\":\"/course/errorEdition\",\"is_show_share\":true,\"is_get_award\":true,\"award_id\":9},"
                + "{\"lesson_id\":\"L2\",\"lesson_name\":\"Letter B\",\"course_id\":\"C1\",\"is_lock\":true,\"remind\":\"下周解锁\",\"router\":\"/course/errorEdition\"}]}").getAsJsonObject());
        Activity course = courseTab();
        RunningApp.screenshot(course, "J077-course-week-plan");
        View root = course.getWindow().getDecorView();
        assertNotNull(MainTabs.showing(root, "Letter A"));
        RecyclerView weeks = course.findViewById(CourseViewIds.recView).findViewById(R.id.recycler_view);
        weeks.scrollToPosition(2);
        RunningApp.idle(200);
        assertTrue(server.hits("/thunnusapi-a/app/course/week/lesson/get") > 0);
        // a locked lesson tells its remind text instead of opening
        MainTabs.tap(root, "Letter B");
        RunningApp.idle(200);
        assertNull(org.robolectric.Shadows.shadowOf(course).getNextStartedActivity());
        assertNotNull(MainTabs.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下周解锁"));
        ShadowDialog.getLatestDialog().dismiss();
        weeks.scrollToPosition(0);
        RunningApp.idle(200);
        MainTabs.tap(root, "Letter A");
        assertEquals(QuizBookActivity.class, RunningApp.next(course).getClass());

        // J080: the lesson's share asks the server for its share card, the award opens the certificate page
        CourseWeekLessonItemView row = lessonRow(MainTabs.showing(root, "Letter A"));
        row.getShareView().performClick();
        RunningApp.idle(500);
        assertTrue(server.store().requests().toString().contains("/thunnusapi-a/app/course/lesson/share/get"));
        row.getAwardView().performClick();
        RunningApp.idle(100);
        // the web page screen itself waits on the web view components (WebViewManager.setComponents)
        android.content.Intent page = org.robolectric.Shadows.shadowOf(course).getNextStartedActivity();
        WebViewParam web = (WebViewParam) page.getSerializableExtra("ext_webview_param");
        assertTrue(web.getUrl(), web.getUrl().contains("ai-certificate-detail") && web.getUrl().endsWith("id=9"));
    }

    private static CourseWeekLessonItemView lessonRow(View inside) {
        View v = inside;
        while (!(v instanceof CourseWeekLessonItemView)) {
            v = (View) v.getParent();
        }
        return (CourseWeekLessonItemView) v;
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
        RunningApp.signIn(server);
        long me = signedIn().mid;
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

        // share on the pinned row saves the list with the logo and QR strip below it, and opens the share sheet with
        // that picture and the WeChat channels
        stat.findViewById(R.id.curRankView).findViewById(CourseViewIds.tvShare).performClick();
        RunningApp.idle(500);
        java.io.File[] saved = stat.getExternalCacheDir().listFiles((dir, name) -> name.endsWith("_viewcrop.jpeg"));
        assertEquals(1, saved.length);
        View list = stat.findViewById(CourseViewIds.fragRoot);
        assertEquals(list.getHeight() + list.getWidth() * 64 / 265,
                android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RunningApp.screenshot(sheet, "J082-share-ranking");
        assertNotNull(((android.widget.ImageView) sheet.findViewById(R.id.ivImg)).getDrawable());
        assertNotNull(MainTabs.showing(sheet, "Moments"));
    }

    // J078
    @Test
    public void aDaysCoursesArePickedAndSaved() throws Exception {
        server.store().add("courses", JsonParser.parseString("{\"course_id\":11,\"course_name\":\"Phonics\",\"course_desc\":\"自然拼读\",\"color\":\"#FF6600\"}").getAsJsonObject());
        server.store().add("courses", JsonParser.parseString("{\"course_id\":12,\"course_name\":\"Reading\",\"course_desc\":\"绘本阅读\"}").getAsJsonObject());
        RunningApp.signIn(server);
        signedIn().profile.add("course_plan", JsonParser.parseString("{\"1\":[11]}"));
        Activity course = MainTabs.open(RunningApp.launch(), "课程");
        ViewGroup planText = course.findViewById(R.id.llPlanText);
        assertEquals("• Phonics", ((TextView) planText.getChildAt(0)).getText().toString());
        ((ViewGroup) course.findViewById(R.id.llPlanTextBg)).getChildAt(2).performClick();
        RunningApp.idle(300);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RunningApp.screenshot(course, "J078-schedule");
        MainTabs.tap(picker, "绘本阅读");
        picker.findViewById(CourseViewIds.tvConfirm).performClick();
        RunningApp.idle(800);
        assertEquals("[12]", signedIn().profile.getAsJsonObject("course_plan").get("3").toString());
        assertEquals("• Reading", ((TextView) planText.getChildAt(2)).getText().toString());
    }

    // J079
    @Test
    public void theTeacherCommentOpensItsLinkAndCloses() throws Exception {
        server.store().add("commentprompt", JsonParser.parseString("{\"link\":\"/course/errorEdition?subject=EN\",\"icon\":\"https://" + server.host() + "/comment.png\"}").getAsJsonObject());
        Activity course = courseTab();
        View comment = course.findViewById(CourseViewIds.vTeacherComment);
        assertTrue(comment.isShown());
        comment.findViewById(CourseViewIds.dianPingImg).performClick();
        assertEquals(QuizBookActivity.class, RunningApp.next(course).getClass());
        comment.findViewById(CourseViewIds.dianPingClose).performClick();
        RunningApp.idle(500);
        assertEquals(View.GONE, comment.getVisibility());
        assertTrue(signedIn().profile.get("comment_prompt_closed").getAsBoolean());
    }

    // J086
    @Test
    public void theQuestionBookShowsTheSubjectsWrongAndRightQuestions() throws Exception {
        RunningApp.signIn(server);
        long me = signedIn().mid;
        server.store().add("question_book_subjects", JsonParser.parseString("{\"flag\":\"EN\",\"name\":\"英语\"}").getAsJsonObject());
        server.store().add("question_book_subjects", JsonParser.parseString("{\"flag\":\"MATH\",\"name\":\"数学\"}").getAsJsonObject());
        String[][] questions = {{"EN", "false"}, {"EN", "false"}, {"EN", "true"}, {"MATH", "false"}};
        for (String[] q : questions) {
            server.store().add("questions", JsonParser.parseString("{\"uid\":" + me + ",\"subject\":\"" + q[0] + "\",\"right\":" + q[1]
                    + ",\"question_img\":\"https://" + server.host() + "/q.png\"}").getAsJsonObject());
        }
        Activity main = RunningApp.launch();
        Activity book = openRoute(main, "/course/errorEdition?subject=EN");
        RunningApp.screenshot(book, "J086-question-book");
        assertEquals("待改错(2)", ((TextView) book.findViewById(CourseViewIds.rbWrong)).getText().toString());
        assertEquals("已改错(1)", ((TextView) book.findViewById(CourseViewIds.rbRight)).getText().toString());
        MainTabs.tap(book.getWindow().getDecorView(), "数学");
        RunningApp.idle(1000);
        assertEquals("待改错(1)", ((TextView) book.findViewById(CourseViewIds.rbWrong)).getText().toString());
    }

    // J083: today's open task opens its page, a locked one nothing; an unknown course shows the error
    @Test
    public void aCourseHomeOpensItsTasksButNotTheLockedOnes() throws Exception {
        server.store().add("course_homes", JsonParser.parseString("{\"course_id_s\":\"77\",\"course_name\":\"Phonics 1\",\"position_id\":3,\"today_task_list\":["
                + "{\"task_id\":1,\"task_name\":\"听儿歌\",\"task_status\":0,\"task_url\":\"/course/errorEdition?subject=EN\"},"
                + "{\"task_id\":2,\"task_name\":\"读绘本\",\"task_status\":2,\"task_url\":\"/course/errorEdition?subject=EN\"}],"
                + "\"topic_list\":[{\"topic_id\":5,\"topic_name\":\"Unit 1\",\"topic_url\":\"/course/errorEdition\"}]}").getAsJsonObject());
        Activity main = RunningApp.signedInMain(server);
        Activity home = openRoute(main, "/course/home/77");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        RunningApp.screenshot(home, "J083-course-home");
        // a course without a header colour gets the page's default ground
        assertEquals(0xFFFFF8C5, ((android.graphics.drawable.ColorDrawable) home.findViewById(R.id.vRoot).getBackground()).getColor());
        View root = home.getWindow().getDecorView();
        assertNotNull(MainTabs.showing(root, "Unit 1"));
        MainTabs.tap(root, "未解锁");
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        MainTabs.tap(root, "进教室");
        assertEquals(QuizBookActivity.class, RunningApp.next(home).getClass());

        Activity unknown = openRoute(main, "/course/home/78");
        assertNotNull(MainTabs.showing(unknown.getWindow().getDecorView(), "no such course"));

        // a course whose page names no ad position still lists its topics
        server.store().add("course_homes", JsonParser.parseString("{\"course_id_s\":\"79\",\"course_name\":\"Phonics 2\","
                + "\"topic_list\":[{\"topic_id\":6,\"topic_name\":\"Unit 2\",\"topic_url\":\"/course/errorEdition\"}]}").getAsJsonObject());
        assertNotNull(MainTabs.showing(openRoute(main, "/course/home/79").getWindow().getDecorView(), "Unit 2"));
    }

    // J085
    @Test
    public void theProductsListShowsTheCourseGroups() throws Exception {
        server.store().add("coursegroups", JsonParser.parseString("{\"groupname\":\"自然拼读课\",\"groupindex\":1,"
                + "\"courselist\":[{\"courseid\":7,\"route\":\"/course/errorEdition\"}]}").getAsJsonObject());
        Activity main = RunningApp.signedInMain(server);
        Activity products = openRoute(main, "/phonics_products");
        RunningApp.screenshot(products, "J085-products");
        assertNotNull(MainTabs.showing(products.getWindow().getDecorView(), "自然拼读课"));
    }

    // J084
    @Test
    public void thePracticeListOpensABoughtCourse() throws Exception {
        server.store().add("gift_course_groups", JsonParser.parseString("{\"courseid\":279619381258242,\"name\":\"自然拼读A\",\"buystatus\":1,"
                + "\"haspractise\":true,\"practiseurl\":\"/course/errorEdition\",\"enterurl\":\"/course/errorEdition\",\"status\":1}").getAsJsonObject());
        Activity practice = openRoute(RunningApp.signedInMain(server), "/course/practise");
        RunningApp.screenshot(practice, "J084-practice");
        // no share config for the practice courses: the share icon goes, the back icon stays
        assertTrue(practice.findViewById(com.alvevel.phonics.base.ViewIds.ivBack).isShown());
        assertEquals(View.GONE, practice.findViewById(com.alvevel.phonics.base.ViewIds.ivRight).getVisibility());
        MainTabs.tap(practice.getWindow().getDecorView(), "Enter the course");
        assertEquals(QuizBookActivity.class, RunningApp.next(practice).getClass());
    }
}
