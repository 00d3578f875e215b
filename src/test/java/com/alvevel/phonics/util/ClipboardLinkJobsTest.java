package com.alvevel.phonics.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alvevel.phonics.activity.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * A shared link on the clipboard is resolved only for a user who is not signed in; nothing in the
 * app brings such a user to the home tab, so what runs from the start is the signed-in side.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardLinkJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J034: a signed-in user's clipboard is neither sent nor cleared when the home tab gets focus
    @Test
    public void aSignedInUsersClipboardLinkStaysOnTheClipboard() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://share.example/s/abc"));
        Activity home = RunningApp.openTab(main, MainActivity.Companion.getTabHomeTag());
        home.onWindowFocusChanged(true);
        RunningApp.idle(500);
        assertEquals(0, server.hits("/wechat/wechatcourse/phonics/plate/resolve"));
        assertEquals("https://share.example/s/abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
