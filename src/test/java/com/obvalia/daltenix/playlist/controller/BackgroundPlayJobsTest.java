package com.obvalia.daltenix.playlist.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.base.utils.Router;
import com.obvalia.daltenix.playlist.ui.PlayerJobsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import lib.core.book.R;
import stubserver.ApiServer;
import testsupport.RunningApp;

/** A song album played from its route keeps playing in a foreground service with notification buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPlayJobsTest {
    static ApiServer server;
    static final String[] TITLES = {"Twinkle Twinkle", "Row Your Boat"};

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
        PlayerJobsTest.album(server, 81, "Bedtime Songs", new String[]{songUrl(0), songUrl(1)}, TITLES);
    }

    static String songUrl(int i) {
        return "https://" + server.host() + "/media/song" + i + ".mp3";
    }

    // J241
    @Test
    public void aPlayingAlbumRunsTheServiceAndItsNotificationButtonsControlIt() throws Exception {
        for (int i = 0; i < TITLES.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl(i)), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
        Activity main = RunningApp.signedInMain(server);
        // the route a song card of the discovery page opens (SongCardItem)
        assertTrue(Router.getInstance().open(main, "/song/album/play/81"));
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue("the play starts the service", RunningApp.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 30_000));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ProductAudioPlayService.class.getName(), started.getComponent().getClassName());
        ServiceController<ProductAudioPlayService> service = Robolectric.buildService(ProductAudioPlayService.class, started).create();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(100);
        assertNotNull("the playing notification", shown);
        assertEquals(shown, shadowOf(service.get()).getLastForegroundNotification());
        PlaylistPlayer player = PlaylistPlayer.getInstance();
        assertEquals(TITLES[0], player.getCurrentItem().getTitle());
        assertTrue(player.isActive());

        FrameLayout parent = new FrameLayout(app);
        View big = shown.bigContentView.apply(app, parent);
        parent.addView(big, new FrameLayout.LayoutParams(1080, 400));
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1080, 400);
        RunningApp.screenshot(parent, "J241-play-notification");
        assertTrue(((TextView) big.findViewById(R.id.tvProductName)).getText().toString().endsWith(TITLES[0]));

        big.findViewById(R.id.ivPlay).performClick();
        assertTrue("play/pause pauses", RunningApp.waitFor(() -> player.getState() == 3, 30_000));
        big.findViewById(R.id.ivNext).performClick();
        assertTrue("next plays the second song", RunningApp.waitFor(() -> player.isActive() && TITLES[1].equals(player.getCurrentItem().getTitle()), 30_000));
        big.findViewById(R.id.ivClose).performClick();
        assertTrue("close stops the service", RunningApp.waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 30_000));
        assertNull("close removes the notification", shadowOf(notifications).getNotification(100));
    }
}
