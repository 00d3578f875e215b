package com.alvevel.phonics.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.home.MainTabs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** My works (/phonics/my/product/list) and the WeChat web path route of HomeWorkRouterModule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    private static Activity signedInMain() throws Exception {
        return RunningApp.signedInMain(server);
    }

    private static JsonObject seedWork(long uid, long lesson, String text) {
        JsonObject work = JsonParser.parseString("{\"courseid\":3,\"mediatype\":0,\"lessonname\":\"Unit 1 Lesson " + lesson
                + "\",\"lessondesc\":\"第" + lesson + "课\",\"uploadtime\":1700000000}").getAsJsonObject();
        work.addProperty("uid", uid);
        work.addProperty("lessonid", lesson);
        work.addProperty("text", text);
        return server.store().add("lesson_works", work);
    }

    private static Activity myWorks() throws Exception {
        Activity main = signedInMain();
        Router.getInstance().open(main, "/phonics/my/product/list");
        Activity works = RunningApp.next(main);
        RunningApp.idle(1500);
        return works;
    }

    // J100
    @Test
    public void myWorksListsTheChildsWorksAndDeletesOneAfterConfirming() throws Exception {
        long uid = RunningApp.signIn(server).mid;
        seedWork(uid, 11, "I can read the cat");
        seedWork(uid + 1, 12, "another child's work");
        Activity works = myWorks();
        assertEquals(HomeWorkActivityPh.class, works.getClass());
        RunningApp.screenshot(works, "J100-my-works");
        View root = works.getWindow().getDecorView();
        assertNotNull(MainTabs.showing(root, "I can read the cat"));
        assertNull("only the signed-in child's works", MainTabs.showing(root, "another child's work"));

        root.findViewById(R.id.tvShare).performClick();
        RunningApp.idle(300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(MainTabs.showing(dialog, "确定删除吗？"));
        dialog.findViewById(com.alvevel.phonics.base.ViewIds.positive).performClick();
        RunningApp.idle(1500);
        assertEquals(1, server.hits("/wechat/wechatcourse/homework/delete"));
        assertNull(MainTabs.showing(root, "I can read the cat"));
        assertEquals(works.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    // J100: a work the server no longer has is not taken off the list; an empty list shows the no-data view
    @Test
    public void aRefusedDeleteKeepsTheRowAndAnEmptyListShowsNoData() throws Exception {
        long uid = RunningApp.signIn(server).mid;
        JsonObject work = seedWork(uid, 21, "gone elsewhere");
        Activity works = myWorks();
        View root = works.getWindow().getDecorView();
        server.store().remove("lesson_works", work.get("id").getAsLong());
        root.findViewById(R.id.tvShare).performClick();
        RunningApp.idle(300);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.alvevel.phonics.base.ViewIds.positive).performClick();
        RunningApp.idle(1500);
        assertNotNull(MainTabs.showing(root, "gone elsewhere"));
        assertFalse(works.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));

        Activity empty = myWorks();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataVG).getVisibility());
    }

    // J100: a refreshed list binds the row again and it keeps one divider under the lesson name
    @Test
    public void aRefreshedListKeepsOneDividerUnderTheLessonName() throws Exception {
        seedWork(RunningApp.signIn(server).mid, 31, "Read twice");
        HomeWorkActivityPh works = (HomeWorkActivityPh) myWorks();
        works.getViewModel().refreshList();
        RunningApp.idle(1500);
        ViewGroup row = (ViewGroup) MainTabs.showing(works.getWindow().getDecorView(), "Read twice").getParent();
        int dividers = 0;
        for (int i = 0; i < row.getChildCount(); i++) dividers += row.getChildAt(i).getId() == R.id.lineView ? 1 : 0;
        assertEquals(1, dividers);
    }

    // J101
    @Test
    public void aWechatPathOpensInTheWebViewOnlyWithWechatInstalled() throws Exception {
        Activity main = signedInMain();
        assertFalse(Router.getInstance().open(main, "/wechat/router?path=https%3A%2F%2Fm.example.com%2Fa"));
        assertEquals("请安装微信app", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(wechat);
        assertTrue(Router.getInstance().open(main, "/wechat/router?path=https%3A%2F%2Fm.example.com%2Fa"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("https://m.example.com/a",
                ((cn.cydevex.webview.WebViewParam) web.getSerializableExtra("ext_webview_param")).getUrl());
    }
}
