package com.alvevel.phonics.netcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.R;
import com.alvevel.phonics.aicamera.AppPage;
import com.obvalia.utils.AppContextHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import cn.cydevex.webview.BaseWebView;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** The network quality icon of the class camera a web page lays over itself (NetQualityMonitor). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetQualityJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    static int iconOf(Activity web) throws Exception {
        ImageView icon = web.findViewById(R.id.faceTrackNetLevel);
        for (int i = 0; i < 400 && shadowOf(icon.getDrawable() == null ? new android.graphics.drawable.ColorDrawable() : icon.getDrawable()).getCreatedFromResId() <= 0; i++) {
            RunningApp.idle(50);
        }
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // J173: without a network the detection grades an outage and the icon shows it; a camera laid over
    // the page again resumes the same detection onto its own icon
    @Test
    public void anOfflineDeviceShowsTheOutageIconOnTheClassCamera() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        RunningApp.signIn(server);
        BaseWebView page = AppPage.open(RunningApp.launch(), "https://" + server.host() + "/_files/ar.html");
        Activity web = (Activity) page.getContext();
        offline(ApplicationProvider.getApplicationContext());
        offline(AppContextHolder.getContext());

        String capture = "{\"photoX\":20,\"photoY\":100,\"photoW\":120,\"photoH\":160,\"corner\":8}";
        AppPage.call(page, "ai", "startCapture", capture);
        assertEquals(R.drawable.ic_net_state_outage, iconOf(web));
        RunningApp.screenshot(web, "J173-net-quality");

        AppPage.call(page, "ai", "destroyCapture", "{}");
        AppPage.call(page, "ai", "startCapture", capture);
        assertEquals("the new camera's icon", R.drawable.ic_net_state_outage, iconOf(web));
    }
}
