package com.alvevel.phonics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/**
 * The program's start as Android does it: the manifest's Application (Tinker's loader, which loads
 * ApplicationLike and so AppController), then the launcher activity the package manager names, then
 * each screen it starts. A picture of every screen reached goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start().pointAppHere();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void aNewUserIsLedFromTheSplashToTheLandingScreen() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        assertEquals(Application.class, app.getClass());
        assertNotNull(AppController.instance());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        screenshot(splash, "1-splash");

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.alvevel.phonics.account.landing.LandingActivityPh", next.getComponent().getClassName());
        Activity landing = Robolectric.buildActivity(activityClass(next), next).setup().get();
        ShadowLooper.idleMainLooper();
        screenshot(landing, "2-landing");
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
