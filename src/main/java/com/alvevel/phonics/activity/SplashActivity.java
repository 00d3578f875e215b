/*
 * Launch screen that first decides where to go. Visitors who never entered go to landing,
 * logged-in users with a deep link open main on that route, and a launch brought to the front
 * closes at once. Otherwise it shows a splash ad for 3 seconds when one is valid, or leaves
 * immediately. All exits, timeouts and shortcut creation run through messages on SplashHandler,
 * which holds the activity weakly and drops messages once it is dead. The final exit picks landing
 * or main by the same visitor check and finishes the splash.
 */
package com.alvevel.phonics.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.util.Locale;

import cn.track.click.aspect.view.ClickTracker;

import com.alvevel.phonics.R;
import com.alvevel.phonics.ad.splash.SplashAd;
import com.alvevel.phonics.account.landing.LandingActivity;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppServices;
import com.obvalia.router.ClickRouter;
import com.obvalia.stat.EventStat;
import com.obvalia.utils.LogUtil;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for SplashHandler; they only need to be distinct.
     */
    private static final int HANDLE_SHOW_AD_TIME = 28;
    private static final int HANDLE_QUIT_AD_TIME = 27;
    private static final int HANDLE_CREATE_SHORTCUT = 26;
    private final Handler handler = new SplashHandler(this);

    private View rootView;

    private SplashAd splashAd;
    /**
     * Set only when the router accepted the ad route. It stops the 3-second timeout from leaving,
     * so onResume exits once the user comes back.
     */
    private boolean adClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController.instance().preloadBeforeEnterApp();

        // A visitor without the has_enter_as_visitor flag always starts at the landing screen.
        if (AppServices.getAccount().isVisitor()
                && !AppServices.getPreferences().getBoolean("has_enter_as_visitor", false)) {
            LandingActivity.launchByRouter(this);
            finish();
            return;
        }

        Intent intent = getIntent();
        // Deep links are followed only for logged-in users, and the splash is skipped.
        if (!AppServices.getAccount().isVisitor() && intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            MainActivity.Companion.openWithRoute(this, uri.toString());
            finish();
            return;
        }

        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT on the launch intent, the splash closes without
        // showing anything.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        TextView tvSkip = (TextView) findViewById(R.id.tvSkip);
        PictureView ivSplash = (PictureView) findViewById(R.id.ivSplashBg);

        rootView = findViewById(R.id.rootView);

        // Returns the SplashAd whose validity decides whether the ad is shown.
        splashAd = AppServices.getLessonStore();
        if (splashAd.isValid()) {
            tvSkip.setVisibility(View.VISIBLE);

            ivSplash.setData(splashAd.getPicture());
            ivSplash.setOnClickListener(this);
            tvSkip.setOnClickListener(this);

            EventStat.onEvent(this, "Splash_Event", "开屏图片展示");
            // The ad stays up for 3000 ms before the timeout message arrives.
            handler.sendEmptyMessageDelayed(HANDLE_SHOW_AD_TIME, 3000);
        } else {
            // Without a valid ad the screen leaves at once, still through the handler.
            handler.sendEmptyMessage(HANDLE_QUIT_AD_TIME);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @AutoClick
    @Override
    public void onClick(View view) {
        ClickTracker.track(view);
        int id = view.getId();
        if (R.id.ivSplashBg == id) {
            // The click counts only when a non-empty route exists and the router accepted it.
            if (splashAd != null && !TextUtils.isEmpty(splashAd.getRoute())) {
                if (ClickRouter.instance().route(
                        SplashActivity.this, splashAd.getRoute())) {
                    adClicked = true;
                    EventStat.onEvent(this, "Splash_Event", "开屏图片点击");
                }
            }
        } else if (R.id.tvSkip == id) {
            EventStat.onEvent(this, "Splash_Event", "点击“跳过”");
            handler.sendEmptyMessage(HANDLE_QUIT_AD_TIME);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sent on every focus gain; the preference checked in createShortcut keeps it to one
        // shortcut.
        if (hasFocus) {
            handler.sendEmptyMessage(HANDLE_CREATE_SHORTCUT);
        }
    }


    private void createShortcut() {
        SharedPreferences pref = AppServices.getAppConfig().getSettings();
        if (pref.getBoolean("addShortcut", false)) return;

        String appName = getString(R.string.app_name);

        CharSequence appLabel = AppController.instance().getApplication().getApplicationInfo().loadLabel(getPackageManager());
        // On a label mismatch it returns before setting the flag, so the next focus gain tries
        // again.
        if (!appName.equals(appLabel)) {
            LogUtil.log("appName: " + appName + ", appLabel: " + appLabel);
            return;
        }

        // The flag is saved before the shortcut is created, so repeated focus gains do not add
        // duplicates.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("addShortcut", true);
        editor.apply();

        LogUtil.log("addShortcut: " + appName);
        Locale.createShortcut(this, AppController.instance().appIconResId(), SplashActivity.class, appName);
    }


    static class SplashHandler extends Handler {
        final WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            // Drops the message when the activity has been collected or is finishing.
            if (activity == null || BaseActivity.isActivityDead(activity)) {
                return;
            }

            LogUtil.log("SplashActivity.message.what = " + msg.what);

            if (HANDLE_CREATE_SHORTCUT == msg.what) {
                activity.createShortcut();
            } else if (HANDLE_SHOW_AD_TIME == msg.what) {
                // After an ad click, it stays on screen and leaves from onResume instead.
                if (!activity.isAdClicked()) {
                    activity.handler.sendEmptyMessage(HANDLE_QUIT_AD_TIME);
                }
            } else {
                // Repeats the visitor check from onCreate to choose between landing and main.
                if (AppServices.getAccount().isVisitor()
                        && !AppServices.getPreferences().getBoolean("has_enter_as_visitor", false)) {
                    LandingActivity.launchByRouter(activity);
                } else {
                    MainActivity.Companion.open(activity);
                }
                activity.finish();
            }
        }
    }

    private boolean isAdClicked() {
        return adClicked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the ad target after a click leaves the splash.
        if (adClicked) {
            handler.sendEmptyMessage(HANDLE_QUIT_AD_TIME);
        }
    }
}
