package com.obvalia.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Builds pending intents marked immutable on Android 6 and later, unless the caller asked for a
 * mutable one.
 */
public class PendingIntentFactory {
    private static int withImmutable(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || (flags & PendingIntent.FLAG_MUTABLE) == 0)) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, withImmutable(flags));
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, withImmutable(flags));
    }

    /**
     * An intent naming a component opens that activity; an action-only intent is broadcast.
     */
    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags) {
        if (intent.getComponent() != null) {
            return getActivity(context, requestCode, intent, flags);
        }
        return getBroadcast(context, requestCode, intent, flags);
    }
}
