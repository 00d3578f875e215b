package com.alvevel.phonics.me.view;


import android.app.Activity;

import com.alvevel.phonics.activity.main.MainActivity;

import org.junit.BeforeClass;

import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** What the me-tab job tests share: the server replacement of the class, a fresh sign-in and the me tab. */
public abstract class MeJobs {
    protected static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    /** Signs in a new account (earlier tests' accounts give up the phone, which log-in would find first). */
    public static Store.Account signIn() throws Exception {
        for (Store.Account old : server.store().accounts()) {
            if (RunningApp.PHONE.equals(old.phone)) old.phone = null;
        }
        return RunningApp.signIn(server);
    }

    /**
     * Starts the app (signed in) and taps the "my" tab; answers the tab's activity, the one Android's
     * TabHost started in the main window.
     */
    public static Activity openMeTab() throws Exception {
        return RunningApp.openTab(RunningApp.launch(), MainActivity.Companion.getTabMyTag());
    }
}
