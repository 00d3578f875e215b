/*
 * Shows the ongoing media-control notification for the play-list player and keeps it in step with
 * the current item. One instance subscribes to the default EventBus. When a kChangeCurrentPlay
 * message arrives while enabled, it finds the cover (disk cache first, image loader otherwise). It
 * then builds a compact and an expanded RemoteViews layout from PlaylistPlayer's current item,
 * album title and play state, posts the notification and starts ProductAudioPlayService. Buttons
 * send "action_button" broadcasts carrying an integer button tag. enabled is switched on from
 * outside through setNotifyEnabled and off by cancelNotification, which also removes the
 * notification.
 */
package com.obvalia.daltenix.playlist.controller;


import de.greenrobot.event.EventBus;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.PendingIntentFactory;

import app.image.ImageService;
import com.obvalia.utils.DeviceUtils;
import cn.ipalfish.im.notify.NotificationHelper;

import app.service.feature.CapabilityService;
import lib.core.book.R;

import java.io.File;

public class PlayNotification {
    private static PlayNotification instance;
    private final NotificationManager notificationManager;
    private final PlaylistPlayer player;
    /**
     * Last notification built by showNotification; null until the first one is shown.
     */
    private Notification notification;
    private RemoteViews smallViews;
    private RemoteViews bigViews;
    /**
     * Gate for every rebuild. It is false until setNotifyEnabled(true) and is cleared again by
     * cancelNotification.
     */
    private boolean enabled = false;

    /**
     * Registering here means the first getInstance call is what starts event delivery to
     * onEventMainThread.
     */
    private PlayNotification() {
        notificationManager = (NotificationManager) AppContextHolder.getContext().getSystemService("notification");
        EventBus.getDefault().register(this);
        player = PlaylistPlayer.getInstance();
    }

    /**
     * Created lazily, with double-checked locking on the class object.
     */
    public static PlayNotification getInstance() {
        if (instance == null) {
            synchronized (PlayNotification.class) {
                if (instance == null) {
                    instance = new PlayNotification();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the compact layout. The cover is drawn with 4 dp rounded corners, or the app logo is
     * used when bitmap is null. The title is the app name, a dash and the current item's title.
     * The play button shows a pause icon while the player is active and a play icon otherwise.
     * This layout has play, next and close buttons but no previous button. If rounding the cover
     * throws, the error is printed and the cover is left unset.
     */
    private void buildSmallView(Context context, Bitmap bitmap) {
        smallViews = new RemoteViews(context.getPackageName(), R.layout.notification_product_audio_play_small);

        if (bitmap != null) {
            try {
                smallViews.setImageViewBitmap(R.id.ivCover, ImageUtils.roundCorner(bitmap,
                        DeviceUtils.dpToPx(4f, context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            smallViews.setImageViewResource(R.id.ivCover, R.drawable.img_app_logo);
        }


        String notifyTitle = context.getString(R.string.app_name) + "-" + player.getCurrentItem().getTitle();

        smallViews.setTextViewText(R.id.tvProductName, notifyTitle);
        smallViews.setTextViewText(R.id.tvAlbumTitle, player.getAlbumTitle());
        if (PlaylistPlayer.getInstance().isActive()) {
            smallViews.setImageViewResource(R.id.ivPlay, R.drawable.icon_pause_grey);
        } else {
            smallViews.setImageViewResource(R.id.ivPlay, R.drawable.icon_play_grey);
        }
        Intent playIntent = new Intent("action_button");
        playIntent.putExtra("intent_button_id_tag", 1);
        // Each button uses its own request code: 2 for play, 3 for next, 4 for close, and 1 for
        // previous in the big view. Android treats PendingIntents that differ only in extras as
        // the same one, so with FLAG_UPDATE_CURRENT a shared code would leave every button
        // carrying the last tag. The same code maps to the same button in both layouts.
        PendingIntent playPedingIntent = PendingIntentFactory.getBroadcast(context, 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        smallViews.setOnClickPendingIntent(R.id.ivPlay, playPedingIntent);

        Intent nextIntent = new Intent("action_button");
        nextIntent.putExtra("intent_button_id_tag", 2);
        PendingIntent nextPendingIntent = PendingIntentFactory.getBroadcast(context, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        smallViews.setOnClickPendingIntent(R.id.ivNext, nextPendingIntent);

        Intent closeIntent = new Intent("action_button");
        closeIntent.putExtra("intent_button_id_tag", 3);
        PendingIntent closePendingIntent = PendingIntentFactory.getBroadcast(context, 4, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        smallViews.setOnClickPendingIntent(R.id.ivClose, closePendingIntent);

        // Tapping anywhere else on the notification fires the PendingIntent supplied by
        // CapabilityService.
        PendingIntent pendingIntent = CapabilityService.getCapability().createIntent(context);
        smallViews.setOnClickPendingIntent(R.id.rootView, pendingIntent);
    }

    /**
     * Builds the expanded layout the same way as buildSmallView, but with 10 dp cover corners and
     * an extra previous button (tag 0).
     */
    private void buildBigView(Context context, Bitmap bitmap) {
        bigViews = new RemoteViews(context.getPackageName(), R.layout.notification_product_audio_play_big);

        if (bitmap != null) {
            try {
                bigViews.setImageViewBitmap(R.id.ivCover, ImageUtils.roundCorner(bitmap,
                        DeviceUtils.dpToPx(10f, context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bigViews.setImageViewResource(R.id.ivCover, R.drawable.img_app_logo);
        }

        String notifyTitle = context.getString(R.string.app_name) + "-" + player.getCurrentItem().getTitle();
        bigViews.setTextViewText(R.id.tvProductName, notifyTitle);

        bigViews.setTextViewText(R.id.tvAlbumTitle, player.getAlbumTitle());

        if (PlaylistPlayer.getInstance().isActive()) {
            bigViews.setImageViewResource(R.id.ivPlay, R.drawable.icon_pause_grey);
        } else {
            bigViews.setImageViewResource(R.id.ivPlay, R.drawable.icon_play_grey);
        }

        Intent previousIntent = new Intent("action_button");
        previousIntent.putExtra("intent_button_id_tag", 0);
        PendingIntent previousPendingIntent = PendingIntentFactory.getBroadcast(context, 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(R.id.ivPre, previousPendingIntent);

        Intent playIntent = new Intent("action_button");
        playIntent.putExtra("intent_button_id_tag", 1);
        PendingIntent playPedingIntent = PendingIntentFactory.getBroadcast(context, 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(R.id.ivPlay, playPedingIntent);

        Intent nextIntent = new Intent("action_button");
        nextIntent.putExtra("intent_button_id_tag", 2);
        PendingIntent nextPendingIntent = PendingIntentFactory.getBroadcast(context, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(R.id.ivNext, nextPendingIntent);

        Intent closeIntent = new Intent("action_button");
        closeIntent.putExtra("intent_button_id_tag", 3);
        PendingIntent closePendingIntent = PendingIntentFactory.getBroadcast(context, 4, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(R.id.ivClose, closePendingIntent);

        PendingIntent pendingIntent = CapabilityService.getCapability().createIntent(context);
        bigViews.setOnClickPendingIntent(R.id.rootView, pendingIntent);
    }


    /**
     * Rebuilds both layouts from scratch on every call rather than updating the old ones. Because
     * it returns early when disabled, a cover load that finishes after cancelNotification posts
     * nothing.
     */
    private void showNotification(Bitmap bitmap) {
        if (!enabled) {
            return;
        }
        Context appContext = AppContextHolder.getContext();
        Notification.Builder notifyBuilder = NotificationHelper.createBuilder(appContext, false);
        buildSmallView(appContext, bitmap);
        buildBigView(appContext, bitmap);

        // The custom views and flags are set directly on the built Notification object rather than
        // through the builder.
        notification = notifyBuilder.getNotification();


        notification.contentView = smallViews;
        // The expanded view is attached only on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigViews;
        }


        // Ongoing and no-clear keep the notification from being dismissed by the user or by
        // clear-all; the foreground-service flag is added as well.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        notification.flags = notification.flags | Notification.FLAG_FOREGROUND_SERVICE;
        notification.icon = R.drawable.img_app_logo;
        //兼容 O 版本,判断是否设置通知channel id
        if (!DeviceUtils.isSdkAtLeast(26) || !TextUtils.isEmpty(notification.getChannelId())) {
            // Id 100 is the same id cancelNotification removes, and posting again with it replaces
            // the previous notification. The play service below is started even when this post is
            // skipped on API 26+.
            notificationManager.notify(100, notification);
        }

        ProductAudioPlayService.startPlayService(AppContextHolder.getContext());
    }

    /**
     * The success flag is not checked. A null bitmap falls back to the app logo in both builders.
     */
    private void loadCover(String url) {
        AppInstanceHolder.getInstance().getImageLoader()
                .preload(url, new ImageService.LoadCallback() {

                    @Override
                    public void onComplete(boolean success, Bitmap bitmap, String path) {
                        showNotification(bitmap);
                    }
                });
    }

    /**
     * Uses the image loader's disk-cache file when it exists, so no download is needed. If
     * decoding throws, it falls back to loadCover. BitmapFactory.decodeFile returns null for an
     * unreadable file, and the logo is shown in that case.
     */
    private void loadCurrentCover() {
        String url = player.getCurrentItem().getCoverUrl();
        String cachePath = AppInstanceHolder.getInstance().getImageLoader().getDiskCachePath(url);
        if (!TextUtils.isEmpty(cachePath) && new File(cachePath).exists()) {
            try {
                showNotification(BitmapFactory.decodeFile(cachePath));
            } catch (Exception e) {
                loadCover(url);
            }
        } else {
            loadCover(url);
        }
    }

    /**
     * Broadcasts "action_cancel_notify", turns off rebuilds and removes notification 100. A cover
     * callback that arrives later finds enabled false and shows nothing.
     */
    public void cancelNotification() {
        Intent stopIntent = new Intent("action_cancel_notify");
        AppContextHolder.getContext().sendBroadcast(stopIntent);
        enabled = false;
        try {
            notificationManager.cancel(100);
        } catch (NullPointerException e) {
        }
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * PlaylistPlayer calls this with true when playback becomes active. Nothing is drawn here; the
     * notification waits for the next kChangeCurrentPlay event.
     */
    public void setNotifyEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * greenrobot EventBus calls this on the main thread for every EventMessage posted. Only
     * kChangeCurrentPlay while enabled triggers a rebuild, so collect events and all others are
     * ignored.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == PlaylistPlayer.PlayEvent.kChangeCurrentPlay && enabled) {
            loadCurrentCover();
        }
    }
}
