/*
 * Shows a persistent notification for one voice URI, whose play or pause and close buttons fire
 * pending intents carrying action strings, and keeps it in step with the shared WebUtils player.
 * show stores the title, subtitle and URI, subscribes to the player when that URI is the current
 * one, and builds or updates a single reused RemoteViews and Notification. The player then calls
 * onStatusChanged, which redraws on play or pause and cancels on idle, in both cases only when the
 * play mode is 1. One lazily created instance holds all of this state.
 */
package com.alvevel.phonics.util.voice;

import com.alvevel.phonics.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.cydevex.web.PlayState;
import cn.cydevex.web.WebUtils;
import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.app.AppController;
import com.obvalia.utils.PendingIntentFactory;

/**
 * 状态操作栏语音播放控制器
 */
public class VoiceNotificationController implements WebUtils2.StatusListener {
    private static final Object lock = new Object();
    private static VoiceNotificationController instance;

    private RemoteViews remoteViews;
    private Notification notification;
    /**
     * Resolved when the class loads, so the application from AppController must already be
     * available by then.
     */
    private static final NotificationManager notificationManager
            = (NotificationManager) AppController.instance().getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    private String uriTag;
    private String title;
    private String subtitle;

    private final WebUtils voicePlayer = WebUtils.getInstance();

    /**
     * Creation is guarded by the lock, so concurrent first calls still build only one instance;
     * later calls return it.
     */
    public static VoiceNotificationController getInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new VoiceNotificationController();
            }
        }

        return instance;
    }

    private VoiceNotificationController() {

    }

    /**
     * Uses the same id that show posts with, then stops listening for the stored URI.
     */
    public void cancelNotification() {
        notificationManager.cancel(-10000);
        voicePlayer.removeListener(uriTag, this);
    }

    public void show(String title, String subtitle, String voiceUri) {
        uriTag = voiceUri;
        this.title = title;
        this.subtitle = subtitle;

        // Only a playing player on this URI shows the pause button. A preparing or otherwise
        // matching URI still subscribes, so a later status can redraw the notification, while a
        // different URI unsubscribes.
        boolean playing = false;
        if (voicePlayer.getStatus() == PlayState.kPlaying
                && voicePlayer.getCurrentUri().equals(uriTag)) {
            voicePlayer.addListener(uriTag, this);
            playing = true;
        } else if (voicePlayer.getStatus() == PlayState.kPreparing
                && voicePlayer.getCurrentUri().equals(uriTag)) {
            voicePlayer.addListener(uriTag, this);
        }  else if (voicePlayer.getCurrentUri().equals(uriTag)) {
            voicePlayer.addListener(uriTag, this);
            playing = false;
        } else {
            voicePlayer.removeListener(uriTag, this);
            playing = false;
        }

        final int playId = playing ? R.drawable.ic_notification_pause : R.drawable.ic_notification_play;

        // Built on the first call and reused, so later calls just rewrite the views and post the
        // notification again.
        if (null == remoteViews) {
            remoteViews = new RemoteViews(
                    AppController.instance().getApplication().getPackageName(),
                    R.layout.vw_voice_notification);
            remoteViews.setImageViewResource(R.id.icon, AppController.instance().appIconResId());
        }

        if (null == notification) {
            notification = new Notification();
            notification.icon = AppController.instance().appIconResId();
            notification.contentView = remoteViews;
            // Keeps the notification from being removed by the system's clear-all action.
            notification.flags = Notification.FLAG_NO_CLEAR;
        }

        remoteViews.setImageViewResource(R.id.icon, AppController.instance().appIconResId());
        remoteViews.setImageViewResource(R.id.bt_play, playId);
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_band, subtitle);

        // The play button's intent follows the icon being shown: pause while playing, play
        // otherwise.
        PendingIntent pIntentPlay;
        if (playing) {
            Intent intentPlay = new Intent("cn.xckj.talk.ui.widget.voice.pause");
            intentPlay.putExtra("voice_controller", "pause");
            pIntentPlay = PendingIntentFactory.create(
                    AppController.instance().getApplication(), 0, intentPlay, 0);
        } else {
            Intent intentPlay = new Intent("cn.xckj.talk.ui.widget.voice.play");
            intentPlay.putExtra("voice_controller", "play");
            pIntentPlay = PendingIntentFactory.create(
                    AppController.instance().getApplication(), 0, intentPlay, 0);
        }

        Intent intentClose = new Intent("cn.xckj.talk.ui.widget.voice.close");
        intentClose.putExtra("voice_controller", "close");
        PendingIntent pIntentClose = PendingIntentFactory.create(
                AppController.instance().getApplication(), 0, intentClose, 0);

        remoteViews.setOnClickPendingIntent(R.id.bt_play, pIntentPlay);
        remoteViews.setOnClickPendingIntent(R.id.bt_close, pIntentClose);

        notificationManager.notify(-10000, notification);
    }

    @Override
    public void onStatusChanged(PlayState status) {
        // Re-runs show with the stored values so the button icon flips between play and pause.
        switch (status) {
            case kPlaying:
            case kPause:
                if (voicePlayer.getPlayMode() == 1) {
                    show(title, subtitle, uriTag);
                }
                break;
            case kIdle:
                if (voicePlayer.getPlayMode() == 1) {
                    cancelNotification();
                }
                break;
            default:
                break;
        }
    }
}
