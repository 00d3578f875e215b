/*
 * Watches every activity in the app through application-level lifecycle callbacks, but acts only
 * on ShanYanOneKeyActivity. It reports exposure when that activity starts and reports the stay in
 * whole seconds when it stops. It also keeps the resumed instance so showLoading and hideLoading
 * can put a progress HUD on it. When that activity is destroyed, the watcher clears its references
 * and unregisters itself.
 */
package com.alvevel.phonics.account.shanyan.oneclick;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

import app.analytics.ReportManager;

import java.util.HashMap;
import java.util.Map;

public class OneKeyActivityWatcher implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    private Activity hostActivity;
    /**
     * Set on resume and cleared only on destroy, so the HUD methods do nothing before the auth
     * page resumes or after it is gone.
     */
    private Activity currentActivity;
    /**
     * Whole seconds since the epoch, truncated; set on start and read on stop.
     */
    private long exposureStartTime;
    private ImageView loadingImage;

    public OneKeyActivityWatcher(Activity activity) {
        this.hostActivity = activity;
        // The application context is cast to Application, which holds these callbacks until
        // unregister runs.
        Application application = (Application) this.hostActivity.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
    }

    private boolean isOneKeyActivity(Activity activity) {
        return activity instanceof ShanYanOneKeyActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isOneKeyActivity(activity)) {
            currentActivity = null;
            loadingImage = null;
            // Unregistering here means one watcher serves a single auth page; a later one-key
            // activity is not tracked by it.
            unregister();
        }
    }

    public void unregister() {
        Application application = (Application) this.hostActivity.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(this);
        application.unregisterComponentCallbacks(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isOneKeyActivity(activity)) {
            currentActivity = activity;
        }
    }

    public void showLoading() {
        if (this.currentActivity != null) {
            XCProgressHUD.show(this.currentActivity);
        }

    }

    public void hideLoading() {
        if (this.currentActivity != null) {
            XCProgressHUD.dismiss(this.currentActivity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!isOneKeyActivity(activity)) {
            return;
        }
        ReportManager.reportWithTag(activity, "OneclickloginPage", "Oneclicklogin_exposure");

        exposureStartTime = System.currentTimeMillis() / 1000;
        if (this.loadingImage != null) {

        }
    }

    public void setButtonListener(View.OnClickListener onClickListener) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isOneKeyActivity(activity)) {
            Map<String, String> map = new HashMap();
            // Both ends are truncated to whole seconds before subtracting, so a start at 1000.9 s
            // and a stop at 1012.1 s give a stay of 12.
            long end = System.currentTimeMillis() / 1000;
            map.put("stay", String.valueOf(end - exposureStartTime));
            ReportManager.reportWithParams(activity, "OneclickloginPage", "\u9875\u9762\u505c\u7559\u65f6\u957f", map);
            ReportManager.reportWithTag(activity, "OneclickloginPage", "");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}
