package com.alvevel.phonics.debug;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alvevel.phonics.base.debug.viewmodel.DebugActions;
import com.alvevel.phonics.base.debug.viewmodel.StartActModel;
import com.alvevel.phonics.me.view.MeJobs;

import kotlin.jvm.JvmClassMappingKt;
import testsupport.RunningApp;

/**
 * No test: nothing in the app opens the debug screens (the debug panel's rows are only "switch
 * environment" and "log out"; its start-activity binder is unused). Kept only for
 * DebugUploadJobsTest's openDebug until that class goes the same way.
 */
public class DebugJobsTest extends MeJobs {

    public static Activity openDebug(Class<? extends Activity> screen) throws Exception {
        signIn();
        Activity main = RunningApp.launch();
        DebugActions.INSTANCE.startAct(new TextView(main), new StartActModel(screen.getSimpleName(), JvmClassMappingKt.getKotlinClass(screen), main));
        Activity opened = RunningApp.next(main);
        assertEquals(screen, opened.getClass());
        return opened;
    }
}
