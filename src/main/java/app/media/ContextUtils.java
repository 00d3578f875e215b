package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.obvalia.utils.AppContextHolder;

/**
 * Finds the activity behind a context (unwrapping ContextWrappers) and tells whether it can
 * still show anything.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static void init(Context context) {
        AppContextHolder.init(context);
    }

    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity toActivity(Context context) {
        return getActivity(context);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isDestroyed(Context context) {
        return isDestroyed(getActivity(context));
    }

    public static boolean isActivityUnavailable(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isActivityUnavailable(Context context) {
        return isDestroyed(getActivity(context));
    }
}
