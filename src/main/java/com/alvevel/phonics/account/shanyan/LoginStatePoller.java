/*
 * Polls the shared login state on the main thread until it reaches a one-key value, then runs a
 * OneKeyLoginController and relays its outcome to a ShanYanLoginFlow.LoginFlowListener. begin
 * starts the loop. While the state reports retry, retryRunnable is posted again every 500 ms, for
 * up to 300 attempts. A login error from the controller clears the state and polls again, so one
 * poller can create several controllers in turn, each one releasing the previous. cancel stops the
 * loop for good, and release also frees the current controller.
 */
package com.alvevel.phonics.account.shanyan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.alvevel.phonics.account.shanyan.oneclick.OneKeyLoginController;

import app.common.account.login.LoginHelper;
import app.analytics.ReportManager;

public class LoginStatePoller {
    /**
     * Counts attempts over the poller's whole life. Neither begin nor the error path resets it, so
     * the 300-attempt budget (about 150 s at 500 ms) is shared across all of them.
     */
    private int retryCount = 0;
    private int retryDelayMs = 500;
    private int maxRetryCount = 300;
    private Handler handler = new Handler(Looper.getMainLooper());
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            pollLoginState();
        }
    };

    private OneKeyLoginController enhancedLogin;
    private Activity activity;
    private ShanYanLoginFlow.LoginFlowListener callback;

    /**
     * Set only by cancel and never cleared, so after cancel every later poll ends at finishLogin.
     */
    private boolean stopped;

    public LoginStatePoller(Activity activity, ShanYanLoginFlow.LoginFlowListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void pollLoginState() {
        if (stopped) {
            finishLogin();
            return;
        }

        int stateCode;
        retryCount++;
        stateCode = LoginHelper.getState();
        Log.e("", "initViews: jumpToV2Login" + stateCode);
        // STATE_RETRY schedules another poll, and both one-key states start the controller in the
        // same way. Any other state schedules nothing, which ends the loop.
        if (stateCode == LoginHelper.STATE_RETRY) {
            if (retryCount < maxRetryCount) {
                // Removing any pending retry first keeps at most one retry queued at a time.
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, retryDelayMs);
            } else {
                finishLogin();
            }
        } else if (stateCode == LoginHelper.STATE_ONE_KEY) {
            ReportManager.reportWithTag(activity, "OneclickloginPage", "");
            startOneKeyLogin();
        } else if (stateCode == LoginHelper.STATE_ONE_KEY_ALT) {
            ReportManager.reportWithTag(activity, "OneclickloginPage", "");
            startOneKeyLogin();
        }
    }

    private void finishLogin() {
    }


    private void startOneKeyLogin() {
        // Releasing the previous controller first undoes its EventBus, SDK listener and lifecycle
        // registrations before a new controller makes its own.
        if (this.enhancedLogin != null) {
            this.enhancedLogin.release();
        }
        this.enhancedLogin = new OneKeyLoginController(this.activity, new OneKeyLoginController.OneKeyLoginCallback() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoginFailed() {
                if (callback != null) {
                    callback.onCheckResult(false);
                }
            }

            @Override
            public void onLoginSuccess(boolean register) {
                if (callback != null) {
                    callback.onLoginSucceeded(register);
                }
                ReportManager.reportWithTag(activity, "OneclickloginPage", register ? "本机号码一键登录按钮点击且注册成功" : "本机号码一键登录按钮点击且登录成功");
            }

            @Override
            public void onLoginError(String message) {
                // Exceptions from the SDK call or from the fresh poll are caught and printed, so
                // they do not escape into the controller's failure handling.
                try {
                    handler.removeCallbacks(retryRunnable);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    LoginHelper.clearState();
                    // Polling again right away may start a fresh controller, which releases the
                    // controller that is reporting this error.
                    pollLoginState();
                } catch (Exception e) {
                    e.printStackTrace();;
                }
            }
        });
        this.enhancedLogin.startOneKeyLogin();
    }

    public void cancel(){
        this.stopped=true;
        handler.removeCallbacks(retryRunnable);
    }

    public void release(){
        cancel();
        if (this.enhancedLogin!=null){
            this.enhancedLogin.release();
        }
    }

    public void begin(){
        pollLoginState();
    }
}
