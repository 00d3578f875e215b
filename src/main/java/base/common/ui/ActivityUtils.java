package base.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the activity behind a view or context, and the activity's view groups that the app's
 * in-window dialogs are added to.
 */
public final class ActivityUtils {

    public interface CaptureCallback {
        void onFailed();

        void onCaptured(Bitmap bitmap);
    }

    public interface ScreenshotCallback extends CaptureCallback {
    }

    private ActivityUtils() {
    }

    public static Activity getActivity(Context context) {
        return com.alvevel.phonics.util.ContextUtil.getActivity(context);
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity findActivity(View view) {
        return getActivity(view);
    }

    public static Context getContext(View view) {
        return view == null ? null : view.getContext();
    }

    /** The top activity of an embedding chain (an activity hosted in another's window). */
    public static Activity getRootActivity(Activity activity) {
        while (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    public static Activity getRootActivity(View view) {
        return getRootActivity(getActivity(view));
    }

    /** The activity's content frame (android.R.id.content), where the in-window dialogs go. */
    public static ViewGroup getRootView(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    public static ViewGroup getRootView(Context context) {
        return getRootView(getActivity(context));
    }

    public static ViewGroup getRootGroup(Activity activity) {
        return getRootView(activity);
    }

    public static ViewGroup getContentView(Activity activity) {
        return getRootView(activity);
    }

    public static ViewGroup getContentGroup(Activity activity) {
        return getRootView(activity);
    }

    public static ViewGroup getContentRoot(Context context) {
        return getRootView(context);
    }

    public static ViewGroup getDecorViewGroup(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        return decor instanceof ViewGroup ? (ViewGroup) decor : null;
    }

    /** The title bar's right icon closes the page. */
    public static void handleRightIcon(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Draws the activity's window into a bitmap (for a blurred or dimmed dialog background). */
    public static void captureScreen(Activity activity, CaptureCallback callback) {
        if (callback == null) {
            return;
        }
        ViewGroup decor = getDecorViewGroup(activity);
        if (decor == null || decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            callback.onFailed();
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
        } catch (Throwable e) {
            callback.onFailed();
            return;
        }
        callback.onCaptured(bitmap);
    }

    public static void takeScreenshot(Activity activity, ScreenshotCallback callback) {
        captureScreen(activity, callback);
    }
}
