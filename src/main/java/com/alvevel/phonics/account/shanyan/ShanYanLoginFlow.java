/*
 * Runs the one-key login for a host activity: it owns a LoginStatePoller and supplies the listener
 * that turns the poller's results into navigation. On success it marks the first login, sets the
 * crash-report user id, opens MainActivity with a login flag and the caller's extra, and finishes
 * the host. A failed check finishes the host as well.
 */
package com.alvevel.phonics.account.shanyan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.phonics.account.account.PhoneBindState;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.app.AppLikeHolder;
import com.tencent.bugly.crashreport.CrashReport;

import app.analytics.ReportManager;

public class ShanYanLoginFlow {

    private Activity activity;
    private boolean isLoggingIn;
    private LoginStatePoller loginHelper;

    private Handler handler = new Handler(Looper.getMainLooper());

    public String mainExtra;

    public ShanYanLoginFlow(Activity activity,String mainExtra) {
        this.activity = activity;
        this.mainExtra=mainExtra;
        // listener is declared further down, but as a field initializer it is assigned before this
        // constructor body runs, so the poller never receives null.
        this.loginHelper = new LoginStatePoller(this.activity, this.listener);
    }

    private LoginFlowListener listener = new LoginFlowListener() {
        @Override
        public void onStart() {


        }

        @Override
        public void onCheckResult(boolean normal) {
            // Polling resumes only in the normal case with a bound phone, after a 300 ms delay on
            // the main thread. An unbound phone just clears isLoggingIn.
            if (normal) {
                if (AppInstanceHolder.getInstance().getAccountInfo().isPhoneBound()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumePolling();
                        }
                    }, 300L);
                } else {
                    isLoggingIn = false;
                }
            } else {
                activity.finish();
            }
        }

        @Override
        public void onLoginSucceeded(boolean login) {
            // The flag is the register value relayed from OneKeyLoginController.onLoginSuccess
            // through LoginStatePoller.
            isLoggingIn = login;
            PhoneBindState.getInstance().setEnabled(login);
            navigateToMain();
        }
    };

    private void navigateToMain() {
        // Writes true only when the key is absent, so an existing value, even false, is left as it
        // is.
        if (!AppInstanceHolder.getInstance().getPreferences().contains("first_login")) {
            AppInstanceHolder.getInstance().getPreferences().edit().putBoolean("first_login", true).apply();
        }

        CrashReport.setUserId(String.valueOf(AppLikeHolder.getAppLike().getPreferenceStore()));
        ReportManager.reportWithTag(this.activity, "Main_Page", "");
        Intent intent = new Intent(this.activity, MainActivity.class);
        intent.putExtra(MainActivity.Companion.getLoginAndOpenKey(), true);
        intent.putExtra(MainActivity.Companion.getOutUriKey(), mainExtra);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    /**
     * The poller's cancel is permanent, so resumePolling after this reaches only finishLogin.
     */
    public void stopLoginPolling() {
        this.loginHelper.cancel();
    }

    public void release() {
        this.loginHelper.release();
    }


    public void resumePolling() {
        this.loginHelper.begin();
    }

    public interface LoginFlowListener {
        void onStart();

        void onCheckResult(boolean normal);

        void onLoginSucceeded(boolean login);
    }
}
