package cn.ipalfish.push.dispatch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each push the app receives to the listeners registered for it. A push arrives as JSON:
 * {"type": push type, "content": {...}, "alert": optional text}; every listener hears its type and
 * content on the main thread, and a push with an alert also shows a notification that opens the
 * app's home screen.
 */
public class PushDispatcher {

    private static final String TAG = "PushDispatcher";
    private static final String CHANNEL_ID = "push";

    public interface PushListener {
        void onPush(int pushType, JSONObject content);
    }

    private static final Map<Object, PushListener> listeners = new LinkedHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Class<?> notifyActivity;
    private static int notifyIconResId;
    private static String notifyTitle;

    /** Registers a listener under a key; a second register with the same key replaces the first. */
    public static void register(Object key, PushListener listener) {
        if (key == null || listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    public static void unregister(Object key) {
        synchronized (listeners) {
            listeners.remove(key);
        }
    }

    /** The screen a push notification opens, its icon and its title. */
    public static void initNotification(Class<?> activityClass, int iconResId, String title) {
        notifyActivity = activityClass;
        notifyIconResId = iconResId;
        notifyTitle = title;
    }

    /**
     * Dispatches one push message (its JSON text) to the listeners. Returns false when the text is
     * no push message.
     */
    public static boolean dispatch(Context context, String message, long msgId) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "not a push message: " + msgId);
            return false;
        }
        deliver(json.optInt("type"), json.optJSONObject("content"));
        String alert = json.optString("alert");
        if (context != null && !TextUtils.isEmpty(alert)) {
            notify(context, (int) msgId, alert);
        }
        return true;
    }

    /** Hands one push (its type and content) to every listener, on the main thread. */
    public static void deliver(final int type, final JSONObject content) {
        List<PushListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.values());
        }
        for (PushListener listener : targets) {
            mainHandler.post(() -> listener.onPush(type, content));
        }
    }

    private static void notify(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || notifyActivity == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, notifyTitle,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, notifyActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(notifyIconResId)
                .setContentTitle(notifyTitle)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
