/*
 * Tracks whether the app is in the foreground or background and keeps a list of live activities,
 * acting as activity-lifecycle and component callbacks that init registers on the Application.
 * Every lifecycle callback passes the activity's class name to PageTracker, which builds
 * page-switch and stay reports from it. The app counts as gone to the background when an activity
 * stops or a UI-hidden trim signal arrives, and as back when an activity next resumes. Each change
 * runs dispatchBackgroundState, which reports to NativeReporter and then notifies the
 * BackgroundListeners.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;

import com.obvalia.utils.AppSettings;

import app.stats.DeviceInfo;
import app.http.log.NativeReporter;
import app.stats.ReportScheduler;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static volatile AppLifecycleMonitor instance;

    /**
     * Activities in creation order: added on create, removed on destroy. The last one counts as
     * the top.
     */
    private List<Activity> activities = new ArrayList<>();
    private boolean inBackground;
    private List<BackgroundListener> listeners = new ArrayList<>();
    /**
     * Wall-clock time of the last move to the background, read on return to decide whether the mac
     * value is stale.
     */
    private long backgroundSince;

    private AppLifecycleMonitor() {

    }

    private void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static AppLifecycleMonitor getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleMonitor.class) {
                if (instance == null) {
                    instance = new AppLifecycleMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the singleton, refreshes AppSettings.mac, registers this object for activity and
     * component callbacks on the given application, then calls NativeReporter.init. If an instance
     * already exists, for example one made by getInstance, the same registration runs on it, so
     * each further call registers that instance again. A null application still gets an instance
     * but registers nothing.
     */
    public static AppLifecycleMonitor init(Application application) {
        if (instance == null) {
            synchronized (AppLifecycleMonitor.class) {
                if (instance == null) {
                    AppSettings.mac = DeviceInfo.getMac();
                    instance = new AppLifecycleMonitor();
                    if (application != null) {
                        application.registerActivityLifecycleCallbacks(instance);
                        application.registerComponentCallbacks(instance);
                        NativeReporter.init();
                    }
                } else {
                    registerCallbacks(application);
                }
            }
        } else {
            registerCallbacks(application);
        }
        return instance;
    }

    private static void registerCallbacks(Application application) {
        AppSettings.mac = DeviceInfo.getMac();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(instance);
            application.registerComponentCallbacks(instance);
            NativeReporter.init();
        }
    }

    /**
     * Any failure counts as screen on, so the stop is handled as an ordinary one that backgrounds
     * the app only once.
     */
    private boolean isScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception e) {
            return true;
        }
    }

    private void notifyBackground() {
        for (BackgroundListener listener : listeners) {
            listener.onBackground();
        }
    }

    private void notifyForeground() {
        for (BackgroundListener listener : listeners) {
            listener.onForeground();
        }
    }

    /**
     * Going to the background reports the event, stamps the time, schedules the report job and
     * notifies listeners. Coming back reports the top activity if there is one. Worked number:
     * backgrounded at 1,000,000 ms and back at 1,160,000 ms gives 160,000 ≥ 150,000, so the mac is
     * read again; back at 1,100,000 ms it is kept.
     */
    private void dispatchBackgroundState(boolean inBackground) {
        if (inBackground) {
            NativeReporter.reportEvent("appBackGround", "switch_back_groud");
            backgroundSince = System.currentTimeMillis();

            ReportScheduler.getInstance().schedule(7);
            notifyBackground();
        } else {
            if (System.currentTimeMillis() - backgroundSince >= 150000L) {//大于两分钟半的应用后台，再回来
                AppSettings.mac = DeviceInfo.getMac();
            }

            Activity activity = getTopActivity();
            if (activity != null) {
                NativeReporter.reportAppForeground(activity.getClass().getName());
            }

            notifyForeground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    private void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public synchronized void addListener(BackgroundListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the most recently created activity that is still alive, or null when none is. The
     * order follows creation, not which activity resumed last.
     */
    public synchronized Activity getTopActivity() {
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    public boolean isInBackground() {
        return this.inBackground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PageTracker.getInstance().onPageCreated(activity.getClass().getName());
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PageTracker.getInstance().onPagePaused(activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PageTracker.getInstance().onPageResumed(activity.getClass().getName());

        if (isNullActivity(activity)) {
            return;
        }

        if (inBackground) {
            inBackground = false;
            dispatchBackgroundState(false);
        }
    }

    private boolean isNullActivity(Activity activity) {
        return activity == null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        PageTracker.getInstance().onPageStarted(activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // With the screen on, a stop dispatches only if the app is not already in the background.
        // With the screen off, every stop dispatches again, so listeners can get onBackground
        // several times in a row.
        if (isScreenOn(activity.getApplicationContext())) {
            if (!inBackground) {
                inBackground = true;
                dispatchBackgroundState(true);
            }
        } else {
            // 锁屏时总是按进入后台处理
            this.inBackground = true;
            dispatchBackgroundState(true);
        }

        PageTracker.getInstance().onPageStopped(activity.getClass().getName());
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN means all of the app's UI has gone out of view. This is a second
        // route into the background when no stop has set the flag yet.
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            dispatchBackgroundState(true);
        }
    }

    public interface BackgroundListener {
        void onBackground();

        void onForeground();
    }
}
