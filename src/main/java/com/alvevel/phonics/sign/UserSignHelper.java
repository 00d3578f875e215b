/*
 * Runs a once-a-day sign-in countdown as a process-wide singleton and posts the sign-in when the
 * countdown reaches zero. Callers set the views, user info and continuousDays, then call start(),
 * which builds a main-looper Handler. Message 1 ticks every second, refreshing the countdown text
 * and adding to the elapsed time stored under a per-user, per-day preferences key. Message 2
 * carries app foreground and background changes from a ProcessLifecycleOwner observer, so time
 * spent in background is not counted. At zero the helper calls the sign API; on success it updates
 * the day counts, may show an overlay on the tracked activity, and tears everything down.
 */
package com.alvevel.phonics.sign;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alvevel.business.util.CountDownFormatter;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.base.ActivityLifecycleAdapter;
import com.alvevel.phonics.course.ui.CourseListActivity;
import com.alvevel.phonics.course.ui.CourseStatActivity;
import com.alvevel.phonics.home.v6.HomeActivityV6;
import com.alvevel.phonics.me.view.MeActivityPh;
import com.alvevel.phonics.netcheck.RemoteConfigs;
import com.alvevel.phonics.sign.view.SignInfoView;
import com.alvevel.phonics.sign.view.SignTodaySuccView;
import com.alvevel.phonics.share.ShareController;
import com.obvalia.image.BitmapHelper;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.http.client.HttpTask;
import app.media.ContextUtils;
import app.media.ScreenUtils2;
import app.net.ApiHost;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.grantland.widget.AutofitTextView;

public class UserSignHelper {
    /**
     * Double-checked locking: volatile makes the fully built instance visible to other threads.
     */
    private static volatile UserSignHelper instance;
    private String userName;
    private String userTitle;
    private SignInfoView signInfoView;
    private AutofitTextView dayCountView;

    /**
     * Preferences key for today's elapsed countdown. start() rebuilds it each time, and the
     * storage methods build it lazily when it is empty.
     */
    private String storageKey;
    /**
     * True after a successful sign-in or release(). While set it blocks start() and lifecycle
     * messages, until enableSignCheck() clears it.
     */
    private boolean signed;
    private HttpTask.OnTaskFinishListener taskFinishListener;
    private CountDownFormatter countDownFormatter;
    private Handler handler;
    /**
     * Wall-clock end of the countdown, before pause time is added. Saved progress makes it
     * earlier.
     */
    private long endTime;
    /**
     * The streak before today's sign-in. The success path shows this value plus one but never
     * changes the field.
     */
    private int continuousDays;

    private boolean showSuccessToast = true;
    private Activity activity;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    /**
     * currentActivity receives the success overlay. defaultActivity is the activity of
     * signInfoView at the time start() ran.
     */
    private Activity currentActivity, defaultActivity;
    private LifecycleEventObserver lifecycleObserver;
    /**
     * Total background time in ms, added to the remaining time so that background periods pause
     * the countdown. pauseStartTime is 0 unless a pause is in progress.
     */
    private long accumulatedPauseTime;
    private long pauseStartTime;
    private long resumeTime;

    /**
     * Set after the first failed sign request, so a second failure ends the loop instead of
     * retrying again.
     */
    private boolean retrying = false;

    private UserSignHelper() {

    }

    public static UserSignHelper getInstance() {
        if (instance == null) {
            synchronized (UserSignHelper.class) {
                if (instance == null) {
                    instance = new UserSignHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Non-positive counts are skipped. Until dayCountView is set, this polls every 50 ms through
     * signInfoView; if that view is also null, the exception is caught and printed and polling
     * stops.
     */
    public void showContinuousDays(int days) {
        if (days <= 0) {
            return;
        }
        try {
            if (dayCountView != null) {
                dayCountView.setText("连续" + days + "天");
            } else {
                signInfoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showContinuousDays(days);
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContinuousDays(int days) {
        this.continuousDays = days;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public String getUserName() {
        return userName;
    }

    public void setTaskFinishListener(HttpTask.OnTaskFinishListener listener) {
        this.taskFinishListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSignInfoView(SignInfoView signInfoView) {
        this.signInfoView = signInfoView;
    }

    public void setDayCountView(AutofitTextView dayCountView) {
        this.dayCountView = dayCountView;
    }

    /**
     * Also pushes the title into signInfoView's share image, so set the view first for that to
     * take effect.
     */
    public void setUserInfo(String userName, String userTitle) {
        this.userName = userName;
        this.userTitle = userTitle;
        if (this.signInfoView != null) {
            this.signInfoView.setShareImage(userTitle);
        }
    }

    /**
     * Needs setActivity first. Writes the bitmap as a full-quality PNG under a fixed name in the
     * external cache, replacing the previous image, then passes the path and the bitmap to
     * ShareController.
     */
    public void shareSignPicture(Bitmap bm) {
        String fileName = activity.getExternalCacheDir() + "/sign_share_pic.png";
        File file = new File(fileName);
        BitmapHelper.saveToFile(bm, file, Bitmap.CompressFormat.PNG, 100);
        String path = file.getAbsolutePath();
        ShareController.shareImage(activity, path, bm, null, new Function1<ShareConfig.ShareChannel, Unit>() {
            @Override
            public Unit invoke(ShareConfig.ShareChannel shareChannel) {
                if (shareChannel == ShareConfig.ShareChannel.kWeiXin || shareChannel ==
                        ShareConfig.ShareChannel.kWeiXinCircle) {
                } else {
                }
                return null;
            }
        });
    }
    public void setSignInfoState(boolean shown) {
        if (this.signInfoView != null) {
            this.signInfoView.setPanelShown(shown);
        }
    }
    // One key per user and day for the countdown time already spent
    private String buildStorageKey() {
        long memberId = AccountManager.getAccount().getUserId();
        String date = "" + SignCalendar.getTodayDate();
        return memberId + "_" + date;
    }

    /**
     * Clears signed so that the next start() can run again after a sign-in or release().
     */
    public void enableSignCheck() {
        signed = false;
    }
    public void start() {
         // A live handler means a tick chain is already running, so a second call returns instead
         // of starting a parallel chain. signInfoView must be set before the first call, because
         // its context is read below.
         if (handler != null || signed) {
             return;
         }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // what == 2: the app went to foreground (arg1 > 0) or background; the countdown pauses in background
                    if (msg.what == 2) {
                        // Only a resume that follows a recorded pause counts. For example, 40 s in
                        // background adds 40000 ms to accumulatedPauseTime, and then ticking
                        // restarts.
                        if (msg.arg1 > 0) {
                            if (pauseStartTime > 0) {
                                resumeTime = System.currentTimeMillis();
                                accumulatedPauseTime += (resumeTime - pauseStartTime);
                                pauseStartTime = 0L;
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // Records when the pause started and drops the pending tick, so
                            // neither the display nor the saved elapsed time advances while in
                            // background.
                            pauseStartTime = System.currentTimeMillis();
                            handler.removeMessages(1);
                        }
                        return;
                    }
                    // Remaining ms is endTime - now + total pause. For example, endTime 60000 ms
                    // ahead with 10000 ms paused leaves 70000 ms.
                    long diff = endTime - System.currentTimeMillis();
                    diff += accumulatedPauseTime;

                    if (diff > 0) {
                        String text = countDownFormatter.format(diff, false);
                        if (dayCountView != null) {
                            dayCountView.setText(text);
                        }
                        if (signInfoView != null) {
                            signInfoView.setCountDownText(text);
                        }
                        // Each tick adds a fixed 1000 ms to the stored elapsed time, which start()
                        // subtracts from the full span.
                        saveCountDownTick();
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // The countdown is used up, so this posts the sign-in. The single retry
                        // runs through this same branch.
                        ApiHost.request(null, "/aigrowthapi/app/user/sign",
                                null, new HttpTask.OnTaskFinishListener() {
                                    @Override
                                    public void onTaskFinish(HttpTask task) {
                                        try {

                                            Map<String, String> params = new HashMap<>();
                                            params.put("curDay", "" + SignCalendar.getTodayDate());
                                            // continuousDays is the streak before today, so the
                                            // views and the text show it plus one.
                                            if (task.response.success) {
                                                if (signInfoView != null) {
                                                    signInfoView.setRunningDaysText(continuousDays + 1);
                                                }
                                                showContinuousDays(continuousDays + 1);
                                                if (taskFinishListener != null) {
                                                    taskFinishListener.onTaskFinish(task);
                                                }
                                                // The overlay covers the whole decor view of the
                                                // tracked activity and removes itself after 5000 ms.
                                                // A failed removal is only printed.
                                                if (showSuccessToast && currentActivity != null) {
                                                    final FrameLayout decorView = (FrameLayout) currentActivity.getWindow().getDecorView();
                                                    final SignTodaySuccView successView = new SignTodaySuccView(decorView.getContext());
                                                    successView.setTodaySignDays(continuousDays + 1);
                                                    successView.updateContentWidth(!ScreenUtils2.isWideScreen(currentActivity));
                                                    decorView.addView(successView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                                    successView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                decorView.removeView(successView);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, 5000);
                                                }
                                                // Today's saved elapsed time is dropped once the
                                                // sign-in succeeds.
                                                clearSavedTime();
                                                params.put("state", "succ");
                                                ReportManager.reportWithParams(AppContextHolder.getContext(),
                                                        "UserSign", "打卡成功", params);

                                                // Full teardown. signed is set first so the
                                                // lifecycle observer ignores later events; then the
                                                // observer, the handler's messages and the activity
                                                // callbacks are removed and the pause bookkeeping is
                                                // reset. start() stays blocked until
                                                // enableSignCheck().
                                                signed = true;
                                                if (lifecycleObserver != null) {
                                                    ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
                                                    lifecycleObserver = null;
                                                }
                                                if (handler != null) {
                                                    handler.removeMessages(1);
                                                    handler.removeMessages(2);
                                                    handler = null;
                                                }
                                                retrying = false;
                                                accumulatedPauseTime = 0;
                                                pauseStartTime = 0;
                                                if (activityLifecycleCallbacks != null) {
                                                    AppController.instance().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                                                }
                                            } else {
                                                params.put("state", "fail");
                                                params.put("error", task.response.getErrorMessage());
                                                ReportManager.reportWithParams(AppContextHolder.getContext(),
                                                        "UserSign", "打卡失败", params);

                                                ToastUtil.show("打卡失败：" + task.response.getErrorMessage());

                                                // retry only once
                                                if (signed || handler == null || retrying) {
                                                    return;
                                                }
                                                retrying = true;
                                                // One more tick after 1 s finds the time still used
                                                // up and posts again. If that request also fails,
                                                // retrying is already set and ticking stops.
                                                handler.sendEmptyMessageDelayed(1, 1000);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            };

            // This setup runs only when the handler has just been created, so the listeners below
            // are registered once per countdown cycle.
            countDownFormatter = new CountDownFormatter();
            storageKey = buildStorageKey();
            long countDown = getSavedCountDown();
            long remoteCountDown = RemoteConfigs.getSignTimeSpace();
            // Saved elapsed time shortens the remote span, which is given in seconds. For example,
            // a 300 s span with 120000 ms saved puts endTime 180000 ms from now.
            endTime = System.currentTimeMillis() + remoteCountDown * 1000L - countDown;

            currentActivity = ContextUtils.getActivity(signInfoView.getContext());
            defaultActivity = currentActivity;
            lifecycleObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source,
                                           @NonNull Lifecycle.Event event) {
                    if (handler == null || signed) {
                        return;
                    }
                    // Debounces lifecycle changes: each event cancels the pending one and posts
                    // its own after 500 ms, so only the last state in a quick burst is applied.
                    // arg1 is 1 only when the target state is RESUMED; every other event counts as
                    // background.
                    handler.removeMessages(2);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = (event.getTargetState() == Lifecycle.State.RESUMED) ? 1 : 0;
                    handler.sendMessageDelayed(msg, 500);
                }
            };
            ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
            activityLifecycleCallbacks = new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    super.onActivityResumed(activity);
                    // When one of these four activities resumes, the overlay target returns to
                    // defaultActivity. Any other resumed activity becomes the target instead.
                    if (activity instanceof HomeActivityV6
                            || activity instanceof CourseStatActivity ||
                            activity instanceof CourseListActivity ||
                            activity instanceof MeActivityPh ) {
                        currentActivity = defaultActivity;
                    } else {
                        currentActivity = activity;
                    }
                }
            };
            AppController.instance().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        // Rebuilt so the key follows the current account and date, and the first tick runs at
        // once.
        storageKey = buildStorageKey();
        handler.sendEmptyMessage(1);
    }

    /**
     * Removes today's stored entry, building the key first if it is still empty.
     */
    public void clearSavedTime() {
        if (TextUtils.isEmpty(storageKey)) {
            storageKey = buildStorageKey();
        }
        AccountManager.getStorage().getPreferences().edit().remove(storageKey).apply();
    }

    public void setShowSuccessToast(boolean shown)  {
        this.showSuccessToast = shown;
    }

    /**
     * Sets signed so the lifecycle observer and start() stop acting, cancels pending messages, and
     * drops every view, activity and listener the helper holds. Call enableSignCheck() before
     * starting again.
     */
    public void release() {
        signed = true;
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        taskFinishListener = null;
        signInfoView = null;
        dayCountView = null;
        activity = null;
        currentActivity = null;
        defaultActivity = null;
        handler = null;
        retrying = false;
        accumulatedPauseTime = 0;
        pauseStartTime = 0;
        resumeTime = 0;
        if (activityLifecycleCallbacks != null) {
            AppController.instance().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        if (lifecycleObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
            lifecycleObserver = null;
        }
    }

    /**
     * This is a read-modify-write that counts ticks rather than measured time, so each call adds
     * exactly 1000 ms.
     */
    public void saveCountDownTick() {
        if (TextUtils.isEmpty(storageKey)) {
            storageKey = buildStorageKey();
        }
        long tick = getSavedCountDown() + 1000;
        AccountManager.getStorage().getPreferences().edit().putLong(storageKey, tick).apply();
    }

    /**
     * Fills the {name} placeholder with userName, or removes it when there is no name. An empty
     * src gives a default praise line, with the name and two spaces in front when a name is known.
     */
    public String formatSignText(String src) {
        if (TextUtils.isEmpty(src)) {
            return TextUtils.isEmpty(userName) ? "你很棒！" : userName + "  你很棒！";
        } else {
            return TextUtils.isEmpty(userName) ? src.replace("{name}", "") : src.replace("{name}", userName);
        }
    }

    /**
     * Returns the elapsed countdown in ms already spent today by this user, or 0 when nothing is
     * stored.
     */
    public long getSavedCountDown() {
        if (TextUtils.isEmpty(storageKey)) {
            storageKey = buildStorageKey();
        }
        return AccountManager.getStorage().getPreferences().getLong(storageKey, 0) ;
    }

}
