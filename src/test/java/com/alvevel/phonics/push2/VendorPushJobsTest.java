package com.alvevel.phonics.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import app.vendor.push.ThirdPushManager;
import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * Vendor push on a Huawei phone: the start asks the online config whether the maker's channel is on
 * (the Application is made lazily, so the phone's maker is set before the app starts).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VendorPushJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        server.store().setConfig(JsonParser.parseString("{config:{use_third_push_huawei:'true'}}").getAsJsonObject());
    }

    static boolean registered() {
        return ApplicationProvider.<Context>getApplicationContext().getSharedPreferences("third_push", Context.MODE_PRIVATE)
                .getBoolean("registered", false);
    }

    /** The phone's maker, then the app's start (the Application is made on first use). */
    static void startOnAHuaweiPhone() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        ApplicationProvider.getApplicationContext();
        RunningApp.signIn(server);
    }

    // J138: the first start knows no config yet, so the channel counts as off: nothing registers, a token binds nothing
    @Test
    public void a_theFirstStartLeavesVendorPushOff() throws Exception {
        startOnAHuaweiPhone();
        RunningApp.launch();
        RunningApp.idle(500);
        assertTrue("the config arrived", server.hits("/appconfig/phonics/get") > 0);
        assertFalse(registered());
        ThirdPushManager.getInstance().onTokenReceived("hw-token-1");
        RunningApp.idle(500);
        assertEquals(0, server.hits("/push/bind"));
    }

    // J138: the next start finds the Huawei channel on, registers with the maker and binds its token to the account
    @Test
    public void b_theNextStartRegistersAndBindsTheMakersToken() throws Exception {
        startOnAHuaweiPhone();
        RunningApp.launch();
        assertTrue(registered());
        ThirdPushManager.getInstance().onTokenReceived("hw-token-2");
        RunningApp.idle(500);
        assertEquals(1, server.hits("/push/bind"));
        String bind = server.store().requests().stream().filter(r -> r.startsWith("/push/bind")).findFirst().get();
        assertTrue(bind, bind.contains("\"huawei_token\":\"hw-token-2\""));
        assertTrue("the bind is remembered", PushSwitchManager.getInstance().isPushForbidden());
    }
}
