package sdk.notification.core.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import cn.ipalfish.im.notify.NotificationHelper;

/** Shows a push notification with the app's icon and name. */
public final class NotifiHelper {

    private NotifiHelper() {
    }

    /**
     * Shows notification notifyId; an equal id replaces the one shown. appId names the app the
     * notification belongs to (kept in its extras).
     */
    public static void showNotification(Context context, Bitmap largeIcon, Object appId, String appName,
                                        int notifyId, String ticker, PendingIntent intent, String title,
                                        String content, boolean autoCancel, boolean withSound) {
        Notification.Builder builder = NotificationHelper.createBuilder(context, withSound)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setTicker(ticker)
                .setContentTitle(title != null ? title : appName)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(autoCancel)
                .setWhen(System.currentTimeMillis());
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        builder.getExtras().putString("app_id", String.valueOf(appId));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notifyId, builder.build());
        }
    }
}
