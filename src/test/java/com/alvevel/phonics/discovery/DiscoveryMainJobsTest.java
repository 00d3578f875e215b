package com.alvevel.phonics.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alvevel.phonics.debug.DebugJobsTest;
import com.alvevel.phonics.debug.view.TestOpenActActivity;
import com.alvevel.phonics.home.view.MoreCourseActivity;
import com.alvevel.phonics.me.view.MeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.RunningApp;

/** The module discover page: listed, like every declared screen, by the debug open-activity screen (as J168's bridge screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoveryMainJobsTest extends MeJobs {

    // J105: the server's sections show as titled rows of shows; a tapped show opens its url
    @Test
    public void theModuleDiscoverPageShowsTheServersSectionsAndOpensATappedShow() throws Exception {
        server.store().add("find_categories", DiscoverJobsTest.json("{name:'Story Time',category_type:'two_shows',resources_list:["
                + "{name:'Bingo Song',desc:'Sing along',icon:'https://127.0.0.1/_files/none.png',url:'/phonics/index/more/course?id=4',resource_type:3,resource_id:'31',free:true},"
                + "{name:'Old MacDonald',icon:'https://127.0.0.1/_files/none.png',url:'/phonics/index/more/course?id=5',resource_type:3,resource_id:'32',free:true}]}"));
        Activity list = DebugJobsTest.openDebug(TestOpenActActivity.class);
        DebugJobsTest.row(list, DiscoveryMainActivity.class).performClick();
        Activity page = RunningApp.next(list);
        assertEquals(DiscoveryMainActivity.class, page.getClass());
        View root = page.getWindow().getDecorView();
        RunningApp.waitFor(() -> DiscoverJobsTest.find(root, "Bingo Song") != null, 30_000);
        assertTrue(server.hits("/wechat/aibackend/app/find/page") > 0);
        assertNotNull("the section's title", DiscoverJobsTest.find(root, "Story Time"));
        assertNotNull(DiscoverJobsTest.find(root, "Old MacDonald"));
        RunningApp.screenshot(page, "J105-discover-modules");

        View show = DiscoverJobsTest.find(root, "Bingo Song");
        while (!(show instanceof com.alvevel.phonics.discovery.view.BaseShowsItemView)) show = (View) show.getParent();
        show.performClick();
        Activity opened = RunningApp.next(page);
        assertEquals(MoreCourseActivity.class, opened.getClass());
        assertEquals("the tapped show's url", 4L, opened.getIntent().getLongExtra("id", 0));
    }
}
