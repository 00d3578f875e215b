/*
 * A hidden debug switch: after more than ten quick clicks on a view, it shows a sheet for choosing
 * the server environment or toggling a statistics hint flag. The chosen environment is stored in
 * the default shared preferences under key_current_env. applyCurrentEnv reads it back, defaulting
 * to 1, and passes it to PhonicsApi. Switching also resets the HTTP clients and restarts the app
 * at LandingActivity. clickCount and resetClickCountRunnable together form the click window.
 */
package com.alvevel.phonics.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import cn.track.auto.click.aspect.AutoClickAspect;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.env.EnvReset;
import cn.cydevex.util.Locale;
import cn.cydevex.ui.widget.XCEditSheet;

import com.alvevel.phonics.account.landing.LandingActivity;
import com.alvevel.phonics.network.PhonicsApi;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.toast.Toast2;

import java.util.ArrayList;

public class EnvSwitcher {
    /**
     * Counts the clicks in the current burst. Both the listener and the reset runnable, which is
     * posted through the view, change it on the main thread.
     */
    private int clickCount = 0;
    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so this
     * object must be created on a thread that has one.
     */
    private final Handler handler = new Handler();
    private final Activity activity;

    private static int getCurrentEnv(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_current_env", 1);
    }

    public EnvSwitcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pushes the stored environment into PhonicsApi. When nothing has been stored, environment 1,
     * labelled production, is applied.
     */
    public static void applyCurrentEnv(Context context) {
        PhonicsApi.setEnvironment(getCurrentEnv(context));
    }

    public void installEnvSwitcher(View view) {
        Log.d("DebugHelper", "installEnvSwitcher" + view);

        // This replaces any click listener already set on the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickAspect.trackClick(v);
                onEnvViewClick(v);
            }
        });
    }

    private void onEnvViewClick(View view) {
        Log.d("DebugHelper", "handleEnvViewClick");
        clickCount++;
        // Example: clicks 1 through 10 each restart a 2000 ms reset timer, and an 11th click
        // inside that window opens the sheet. Above ten, no timer is rearmed, so the count falls
        // to zero only when the last armed reset fires. Every click before that reopens the sheet.
        if (clickCount > 10) {
            showEnvSheet();
        } else {
            view.removeCallbacks(resetClickCountRunnable);
            view.postDelayed(resetClickCountRunnable, 2000);
        }
    }

    private void showEnvSheet() {
        int currentEnv = getCurrentEnv(activity);
        String title = "当前环境: " + envLabel(currentEnv);
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        String statisticsItemLabel = "打开无埋点统计提示";
        String closeStatisticsItemLabel = "关闭无埋点统计提示";
        items.add(new XCEditSheet.Item(1, envLabel(1)));
        items.add(new XCEditSheet.Item(2, envLabel(2)));
        items.add(new XCEditSheet.Item(3, statisticsItemLabel));
        items.add(new XCEditSheet.Item(4, closeStatisticsItemLabel));
        // Values 1 and 2 switch the environment and then call EnvReset.reset, while 3 and 4 only
        // set the statistics hint flag.
        XCEditSheet.show(activity, title, items, new XCEditSheet.OnEditItemSelectListener() {
            @Override
            public void onEditItemSelected(int value) {
                if (value == 1) {
                    switchEnv(1);
                    EnvReset.reset();
                } else if (value == 2) {
                    switchEnv(2);
                    EnvReset.reset();
                } else if (value == 3) {
                    setStatisticsEnabled(3);
                } else if (value == 4) {
                    setStatisticsEnabled(4);
                }
            }
        });
    }

    /**
     * Maps a code to the label shown in the sheet. Codes 3 and 4 return the same texts as the
     * statistics items, and any other code gives unknown.
     */
    private String envLabel(int env) {
        if (env == 2) {
            return "test";
        } else if(env == 1){
            return "production";
        } else if (env == 3) {
            return "打开无埋点统计提示";
        } else if (env == 4) {
            return "关闭无埋点统计提示";
        } else {
            return "unknown";
        }
    }

    @SuppressLint("ApplySharedPref")
    private void saveEnv(int env) {
        // commit writes synchronously, so the new value is stored before the delayed restart
        // begins.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_current_env", env).commit();
    }

    private void switchEnv(int env) {
        // Only codes 1 and 2 are ever passed in here, and both build the same message around their
        // label.
        String tips = "";
        if (env == 1) {
            tips = "已经切换到" + envLabel(env) + "环境, 即将重新启动";
        } else if (env == 2) {
            tips = "已经切换到" + envLabel(env) + "环境, 即将重新启动";
        }
        Toast2.showText(tips);
        saveEnv(env);
        applyCurrentEnv(activity);
        HttpEngine.resetClients();
        // The 3000 ms delay leaves the toast on screen before Locale.restartApp is asked to
        // relaunch LandingActivity with a 1500 ms value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Locale.restartApp(activity, LandingActivity.class, 1500);
            }
        }, 3000);
    }

    private final Runnable resetClickCountRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("DebugHelper", "cleared");
            clickCount = 0;
        }
    };

    private void setStatisticsEnabled(int option) {
        // Option 3 enables the key_show_statistics preference, and any other value disables it;
        // the value is written with commit.
        boolean enabled = option == 3;
        Toast2.showText(enabled? "已经打开无埋点统计的提示!!!" : "已经关闭无埋点统计的提示!!!");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("key_show_statistics", enabled).commit();
    }
}
