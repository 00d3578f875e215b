package cn.ipalfish.im.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Shows and cancels the app's notifications. Notifications go to the channel "default" (silent ones
 * to a channel without sound) unless a channel was created for them with {@link #createChannel}.
 */
public final class NotificationHelper {

    public static final String DEFAULT_CHANNEL = "default";

    private static final String SILENT_CHANNEL = "default_silent";

    private NotificationHelper() {
    }

    public static void createChannel(Context context, String channelId, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, name,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /** A builder on the default channel; silent builders use a channel without sound and make no sound. */
    public static Notification.Builder createBuilder(Context context, boolean withSound) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            if (withSound) {
                createChannel(context, DEFAULT_CHANNEL, label);
                builder = new Notification.Builder(context, DEFAULT_CHANNEL);
            } else {
                createSilentChannel(context, label);
                builder = new Notification.Builder(context, SILENT_CHANNEL);
            }
        } else {
            builder = new Notification.Builder(context);
        }
        if (withSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        return builder;
    }

    /**
     * Shows notification notifyId (an equal id replaces the one shown). extra is what the message
     * carries for the notification; it is kept in the notification's extras as text.
     */
    public static void show(Context context, int smallIcon, String title, int notifyId, String ticker,
                            PendingIntent intent, String contentTitle, String contentText,
                            Object extra, boolean withSound) {
        Notification.Builder builder = createBuilder(context, withSound)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(contentTitle != null ? contentTitle : title)
                .setContentText(contentText)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (extra != null) {
            builder.getExtras().putString("notify_extra", String.valueOf(extra));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notifyId, builder.build());
        }
    }

    private static void createSilentChannel(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(SILENT_CHANNEL) == null) {
                NotificationChannel channel = new NotificationChannel(SILENT_CHANNEL, name,
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
            }
        }
    }

    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
