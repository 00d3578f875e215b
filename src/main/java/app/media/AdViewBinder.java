package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Lays screens out under a transparent status bar: the window draws behind the status bar and
 * the views that must stay clear of it are moved down by the status bar's height.
 */
public class AdViewBinder {

    /** Set on a view once it has been moved down, so that a second call does not move it again. */
    private static final int TAG_FITTED = 0x7f0fff01;

    // ---- window ----

    /** Draws the activity behind a transparent status bar, keeping the bar's text colour. */
    public static void bind(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void init(Activity activity) {
        bind(activity);
    }

    public static void setImmersive(Activity activity) {
        bind(activity);
    }

    public static void applyImmersive(Activity activity) {
        bind(activity);
    }

    /** Transparent status bar with dark text, for screens with a light top. */
    public static void bindAd(Activity activity) {
        bind(activity);
        setLightStatusBar(activity, true);
    }

    /** Moves the activity's content view down below the status bar. */
    public static void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            if (root != null && root.getTag(TAG_FITTED) == null && isLaidOutUnderStatusBar(activity)) {
                root.setFitsSystemWindows(false);
                addPaddingTop(root, ScreenUtils2.getStatusBarHeight(activity));
            }
        }
    }

    private static boolean isLaidOutUnderStatusBar(Activity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    /** Dark status bar text when light is true, white text otherwise. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarLight(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    /** dark = true gives dark status bar text. */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void updateStatusBar(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    public static void setStatusBarColorRes(Activity activity, int colorRes) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Colours the activity's title bar (the first child of its content) with the given alpha. */
    public static void setTitleBarColorRes(Activity activity, int colorRes, float alpha) {
        View titleBar = titleBar(activity);
        if (titleBar == null) {
            return;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * Color.alpha(color));
        titleBar.setBackgroundColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static void setDefaultStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(Color.WHITE);
        setLightStatusBar(activity, true);
    }

    public static void setDefaultTitleBar(Activity activity) {
        View titleBar = titleBar(activity);
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.WHITE);
        }
    }

    private static View titleBar(Activity activity) {
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return null;
        }
        View root = content.getChildAt(0);
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
            return ((ViewGroup) root).getChildAt(0);
        }
        return root;
    }

    // ---- views ----

    /** Moves the view down by the status bar's height (top padding), once. */
    public static void bind(Context context, View view) {
        if (view == null || view.getTag(TAG_FITTED) != null) {
            return;
        }
        addPaddingTop(view, ScreenUtils2.getStatusBarHeight(context));
    }

    public static void bindView(Context context, View view) {
        bind(context, view);
    }

    public static void fitStatusBar(Context context, View view) {
        bind(context, view);
    }

    public static void adjustView(Context context, View view) {
        bind(context, view);
    }

    public static void applyStatusBarPadding(Context context, View view) {
        bind(context, view);
    }

    /** Moves the view down by the status bar's height (top margin), once. */
    public static void applyStatusBarMargin(Context context, View view) {
        if (view == null || view.getTag(TAG_FITTED) != null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += ScreenUtils2.getStatusBarHeight(context);
            view.setLayoutParams(lp);
            view.setTag(TAG_FITTED, Boolean.TRUE);
        } else {
            bind(context, view);
        }
    }

    /** A close button on a full-screen page sits below the status bar. */
    public static void applyCloseStyle(Context context, View closeView) {
        applyStatusBarMargin(context, closeView);
    }

    private static void addPaddingTop(View view, int height) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setTag(TAG_FITTED, Boolean.TRUE);
    }
}
