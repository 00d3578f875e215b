package cn.cydevex.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvevel.phonics.base.ActivityLifecycleAdapter;

import java.util.WeakHashMap;

/**
 * A blocking progress indicator, at most one per activity: show it while a request runs, dismiss it
 * when the answer is in.
 */
public class XCProgressHUD {

    private static final WeakHashMap<Activity, XCProgressHUD> sHuds = new WeakHashMap<>();

    private static boolean sCallbacksRegistered;

    private static final Application.ActivityLifecycleCallbacks sLifecycleCallbacks =
            new ActivityLifecycleAdapter() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    dismiss(activity);
                }
            };

    private final Dialog dialog;
    private final TextView messageView;

    private XCProgressHUD(Activity activity, boolean cancelable) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp(activity, 20);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(activity, 8));
        content.setBackground(background);
        content.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(TextView.GONE);
        content.addView(messageView);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(d -> {
            synchronized (sHuds) {
                if (sHuds.get(activity) == this) {
                    sHuds.remove(activity);
                }
            }
        });
    }

    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    public static void show(Activity activity) {
        show(activity, null, false);
    }

    public static void show(Activity activity, boolean cancelable) {
        show(activity, null, cancelable);
    }

    public static void show(Activity activity, String message) {
        show(activity, message, false);
    }

    public static void showWithMessage(Activity activity, String message) {
        show(activity, message, false);
    }

    public static void showProgress(Activity activity) {
        show(activity, null, false);
    }

    public static void showProgressMessage(Activity activity, String message) {
        show(activity, message, false);
    }

    private static void show(Activity activity, String message, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        XCProgressHUD hud;
        synchronized (sHuds) {
            if (!sCallbacksRegistered) {
                activity.getApplication().registerActivityLifecycleCallbacks(sLifecycleCallbacks);
                sCallbacksRegistered = true;
            }
            hud = sHuds.get(activity);
            if (hud == null) {
                hud = new XCProgressHUD(activity, cancelable);
                sHuds.put(activity, hud);
            }
        }
        hud.dialog.setCancelable(cancelable);
        hud.setMessage(message);
        if (!hud.dialog.isShowing()) {
            hud.dialog.show();
        }
    }

    public static void updateMessage(Activity activity, String message) {
        XCProgressHUD hud;
        synchronized (sHuds) {
            hud = sHuds.get(activity);
        }
        if (hud != null) {
            hud.setMessage(message);
        }
    }

    public static boolean isShowing(Activity activity) {
        synchronized (sHuds) {
            XCProgressHUD hud = sHuds.get(activity);
            return hud != null && hud.dialog.isShowing();
        }
    }

    public static void dismiss(Activity activity) {
        XCProgressHUD hud;
        synchronized (sHuds) {
            hud = sHuds.remove(activity);
        }
        if (hud != null && hud.dialog.isShowing()) {
            try {
                hud.dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the activity's window is already gone
            }
        }
    }

    public static void dismissProgress(Activity activity) {
        dismiss(activity);
    }
}
