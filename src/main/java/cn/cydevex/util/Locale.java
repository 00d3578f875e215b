package cn.cydevex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvalia.utils.DeviceUtils;

import java.util.List;

/**
 * Device and process helpers of the cydevex screens: dp and screen sizes, tablet / phone,
 * orientation, system language, the soft keyboard, the main process, a restart and a launcher
 * shortcut.
 */
public final class Locale {
    private Locale() {
    }

    public static int dpToPx(float dp, Context context) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int dpToPx(int dp, Context context) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int dp2px(float dp, Context context) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }

    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet(context);
    }

    public static boolean isPad(Context context) {
        return DeviceUtils.isTablet(context);
    }

    public static boolean isPhone(Context context) {
        return !DeviceUtils.isTablet(context);
    }

    public static boolean isPortrait(Context context) {
        return DeviceUtils.isPortrait(context);
    }

    public static boolean isSdkAtLeast(int sdk) {
        return DeviceUtils.isSdkAtLeast(sdk);
    }

    public static boolean isChinese() {
        return DeviceUtils.isChinese();
    }

    public static void hideSoftInput(Activity activity) {
        DeviceUtils.hideSoftInput(activity);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Whether this runs in the app's main process (not a service process). */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /**
     * Starts the screen again after delayMs in a fresh process: the start is scheduled, then the
     * tasks close and this process ends.
     */
    public static void restartApp(Activity activity, Class<? extends Activity> target, long delayMs) {
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs, pending);
        }
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    /** Asks the launcher to pin a shortcut that opens the screen (API 26+; older ones get none). */
    public static void createShortcut(Context context, int iconRes, Class<? extends Activity> target, String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfo info = new ShortcutInfo.Builder(context, "shortcut_" + target.getSimpleName())
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        manager.requestPinShortcut(info, null);
    }
}
