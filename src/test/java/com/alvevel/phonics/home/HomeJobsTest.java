package com.alvevel.phonics.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.course.view.QuizBookActivity;
import com.alvevel.phonics.home.v6.HomeActivityV6;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The home tab of MainActivity (V6, not the safe version). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    static ApiServer server;
    static Activity main;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        server = RunningApp.server();
    }

    private static Activity homeTab() throws Exception {
        RunningApp.signIn(server);
        main = RunningApp.launch();
        Activity home = MainTabs.open(main, "首页");
        assertEquals(HomeActivityV6.class, home.getClass());
        return home;
    }

    // J092
    @Test
    public void homeTabShowsTheServersModulesAndOpensTheirRoutes() throws Exception {
        server.store().add("homepage", JsonParser.parseString("{\"bottom_items\":[{\"name\":\"学习工具\",\"items\":"
                + "[{\"name\":\"错题本\",\"router\":\"/course/errorEdition?subject=en\",\"position_id\":7}]}]}").getAsJsonObject());
        Activity home = homeTab();
        RunningApp.screenshot(home, "J092-home");
        RecyclerView modules = home.findViewById(R.id.rcView);
        assertEquals("module title + item", 2, modules.getAdapter().getItemCount());
        assertNotNull(MainTabs.showing(modules, "学习工具"));
        modules.findViewById(R.id.ivImg).performClick();
        assertEquals(QuizBookActivity.class, RunningApp.next(home).getClass());
        assertTrue(server.store().requests().toString().contains("/wechat/aibackend/app/levelreport/visit"));
    }

    // J095
    @Test
    public void aChosenGradeIsShownAndSaved() throws Exception {
        Activity home = homeTab();
        home.findViewById(R.id.tvGrade).performClick();
        RunningApp.idle(500);
        View panel = main.findViewById(R.id.gradesetting_view);
        RunningApp.screenshot(main, "J095-grade");
        MainTabs.tap(panel, "三年级");
        RunningApp.idle(500);
        assertEquals("三年级", ((TextView) home.findViewById(R.id.tvGrade)).getText().toString());
        assertTrue(server.store().requests().toString().contains("/wechat/aibackend/app/user/config/set"));
    }
}
