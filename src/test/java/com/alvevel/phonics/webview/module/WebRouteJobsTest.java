package com.alvevel.phonics.webview.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.phonics.base.utils.Router;

import cn.cydevex.webview.WebViewActivity;
import cn.cydevex.webview.WebViewParam;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The "/web?url=" route that AppController registers (module "web") opens the in-app browser.
 * The browser screen itself needs WebViewManager.setComponents, which waits for PhonicsWebBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRouteJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J206
    @Test
    public void theWebRouteOpensTheDecodedPageInTheInAppBrowser() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        String page = "https://" + server.host() + "/_files/help.html?from=me";
        assertTrue(Router.getInstance().open(main, "/web?url=" + URLEncoder.encode(page, "utf-8")));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, ((WebViewParam) started.getExtras().get("ext_webview_param")).getUrl());

        // without a url the route is not handled and nothing opens
        assertFalse(Router.getInstance().open(main, "/web?url="));
        assertNull(shadowOf(main).getNextStartedActivity());
        // nor is an offline link with a bare percent sign
        assertFalse(Router.getInstance().open(main, "palfishoffline://lesson/index.html?score=100%"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
