package com.alvevel.phonics.aicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvevel.phonics.base.utils.Router;

import cn.cydevex.modules.base.ModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * J147: the "/util/open" route opens another installed app, or its store page when it isn't
 * installed. The module is registered the way AppController.initModules does. The app's own
 * Application needs the whole start chain, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenPackageRouteTest {
    private Activity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void registerTheUtilModule() {
        ModuleManager.getInstance().add("util", new OpenPackageRoute());
        ModuleManager.getInstance().initAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
    }

    @Test
    public void anInstalledAppIsLaunchedInItsOwnTask() {
        ComponentName main = new ComponentName("com.example.reader", "com.example.reader.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);

        assertTrue(Router.getInstance().open(activity, "/util/open?cmp=com.example.reader"));
        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals("com.example.reader", started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aMissingAppOpensItsStorePage() {
        assertTrue(Router.getInstance().open(activity, "/util/open?cmp=com.example.missing"));
        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.missing", started.getDataString());
    }

    @Test
    public void noPackageIsNotHandled() {
        assertFalse(Router.getInstance().open(activity, "/util/open?cmp="));
        assertNull(shadowActivity.getNextStartedActivity());
    }
}
