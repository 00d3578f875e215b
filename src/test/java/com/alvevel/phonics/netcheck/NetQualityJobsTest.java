package com.alvevel.phonics.netcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.R;
import com.alvevel.phonics.aicamera.AppPage;
import com.obvalia.utils.AppContextHolder;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.umeng.analytics.MobclickAgent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.cydevex.webview.BaseWebView;
import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * The network quality icon of the class camera a web page lays over itself (NetQualityMonitor). The device is
 * offline (the detection then grades an outage without any DNS lookup); the monitor is one detector for the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetQualityJobsTest {
    static final String CAPTURE = "{\"photoX\":20,\"photoY\":100,\"photoW\":120,\"photoH\":160,\"corner\":8}";
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    static BaseWebView offlineCameraPage() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        BaseWebView page = AppPage.open(RunningApp.signedInMain(server), "https://" + server.host() + "/_files/ar.html");
        for (Context context : new Context[]{ApplicationProvider.getApplicationContext(), AppContextHolder.getContext()}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        AppPage.call(page, "ai", "startCapture", CAPTURE);
        return page;
    }

    /** The icon's picture once it is the expected one (or whatever it is after a bounded wait). */
    static int icon(BaseWebView page, int expected) throws Exception {
        ImageView icon = ((Activity) page.getContext()).findViewById(R.id.faceTrackNetLevel);
        RunningApp.waitFor(() -> res(icon.getDrawable()) == expected, 20_000);
        return res(icon.getDrawable());
    }

    static int res(Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static int pingReports() {
        int count = 0;
        for (String record : new ArrayList<>(MobclickAgent.records)) {
            if (record.startsWith("event NetQuality") && record.contains("tag=ping") && record.contains("quality=4")) count++;
        }
        return count;
    }

    /** Lets the detector's next pass (10 s after the last) run, and waits for its report. */
    static void nextPass() throws Exception {
        int before = pingReports();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        RunningApp.waitFor(() -> pingReports() != before, 20_000);
        assertTrue("the next detection pass reported", pingReports() > before);
    }

    // J173: the detection's outage is reported and shown; a camera laid over the page again resumes the same
    // detection onto its own icon
    @Test
    public void a_anOfflineDeviceShowsTheOutageIconOnTheClassCamera() throws Exception {
        BaseWebView page = offlineCameraPage();
        // offline, the first pass may answer before the monitor's handler exists; the next one (10 s on) shows
        nextPass();
        assertEquals(R.drawable.ic_net_state_outage, icon(page, R.drawable.ic_net_state_outage));
        assertTrue("the grade is reported", pingReports() > 0);
        RunningApp.screenshot((Activity) page.getContext(), "J173-net-quality");

        AppPage.call(page, "ai", "destroyCapture", "{}");
        AppPage.call(page, "ai", "startCapture", CAPTURE);
        assertEquals("the new camera's icon", R.drawable.ic_net_state_outage, icon(page, R.drawable.ic_net_state_outage));
    }

    // J173: while the page's voice session runs, the room's quality (as the voice SDK reports it) shows and the
    // detection's grades are held back; after RTCExit they show again
    @Test
    public void b_duringAVoiceSessionTheRoomsQualityShowsAndTheDetectionWaits() throws Exception {
        BaseWebView page = offlineCameraPage();
        icon(page, R.drawable.ic_net_state_outage);
        AppPage.call(page, "ai", "RTCWake", "{\"scene\":21}");
        TRTCCloudDef.TRTCQuality room = new TRTCCloudDef.TRTCQuality();
        room.quality = 5;
        List<TRTCCloudListener> listeners = ReflectionHelpers.getField(TRTCCloud.sharedInstance(page.getContext()), "listeners");
        RunningApp.waitFor(() -> !listeners.isEmpty(), 20_000);
        for (TRTCCloudListener listener : listeners) listener.onNetworkQuality(room, new ArrayList<>());
        assertEquals("RTC 5 is poor", R.drawable.ic_net_state_poor, icon(page, R.drawable.ic_net_state_poor));

        nextPass();
        assertEquals("the outage waits", R.drawable.ic_net_state_poor, icon(page, R.drawable.ic_net_state_poor));

        AppPage.call(page, "ai", "RTCExit", "{}");
        nextPass();
        assertEquals(R.drawable.ic_net_state_outage, icon(page, R.drawable.ic_net_state_outage));
    }
}
