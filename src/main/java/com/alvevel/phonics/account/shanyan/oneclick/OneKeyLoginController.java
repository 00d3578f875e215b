/*
 * Runs a single one-key login attempt through the SDK and reports the outcome through
 * OneKeyLoginCallback. The constructor wires an OneKeyActivityWatcher for the auth page, an
 * ActionEventHandler, an EventBus subscription and a LoginUiConfigurer. startOneKeyLogin then
 * passes LoginHelper.launch a callback plus two UI configs. Failures close the auth page, forward
 * an error and send error and analytics reports, while a required flash login runs a
 * FlashLoginTask whose success is forwarded. release must follow to undo the watcher, SDK and
 * EventBus registrations.
 */
package com.alvevel.phonics.account.shanyan.oneclick;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.alvevel.phonics.account.landing.LandingActivityPh;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.account.FlashLoginTask;
import app.common.account.login.LoginHelper;
import app.analytics.ReportManager;

import app.common.report.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginController implements LoginUiConfigurer.LoginActionListener {
    private Activity activity;
    private OneKeyLoginCallback callback;
    /**
     * Set only when the SDK asks for a flash login, so release cancels a task only if one was
     * started.
     */
    private FlashLoginTask flashLoginTask;
    private LoginUiConfigurer uiConfigurator;
    private String pendingQrCode;
    private ActionEventHandler actionListener;
    private OneKeyActivityWatcher lifecycleWatcher;

    public OneKeyLoginController(Activity activity, OneKeyLoginCallback listener) {
        this.activity = activity;
        this.callback = listener;

        this.lifecycleWatcher = new OneKeyActivityWatcher(this.activity);
        this.lifecycleWatcher.setButtonListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                OneKeyLoginManager.getInstance().finishAuthActivity();
                listener.onDismiss();
            }
        });

        // Only the cancel branch acts: it hides both the SDK's own loading indicator and the
        // watcher's HUD.
        actionListener = new ActionEventHandler(
                new ActionEventHandler.ActionEventListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        lifecycleWatcher.hideLoading();
                    }
                });
        // By naming convention, EventBus delivers EventMessage posts to onEventMainThread on the
        // main thread. The matching unregister is in release.
        EventBus.getDefault().register(this);

        uiConfigurator = new LoginUiConfigurer(activity, this);
    }

    /**
     * A fresh builder per call keeps the two orientation configs from sharing state.
     */
    private ShanYanUIConfig buildUIConfig(Activity activity, int orientation) {
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        uiConfigurator.configure(builder, activity, orientation);
        return builder.build();
    }

    /**
     * Returns false, after a toast, only when the checkbox can be read and is unchecked. If
     * reading it throws, the exception is printed and the check passes.
     */
    private boolean isPrivacyChecked() {
        try {
            if (!OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked()) {
                ToastUtil.show("");
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public void onFirstThirdIconClick() {
        if (!isPrivacyChecked()) return;
    }

    @Override
    public void onSecondThirdIconClick() {
        if (!isPrivacyChecked()) return;
    }

    @Override
    public void onThirdThirdIconClick() {
        if (!isPrivacyChecked()) return;
    }

    /**
     * The privacy check comes first, so with an unchecked box nothing is posted or reported.
     */
    @Override
    public void onFourthThirdIconClick() {
        if (!isPrivacyChecked()) return;
        EventBus.getDefault().post(new EventMessage(LandingActivityPh.LoginEventType.ONE_KEY_PIC_BOOK));
        ReportManager.reportWithTag(activity, "OneclickloginPage", "Oneclicklogin_huibenclick");
    }

    @Override
    public void onFifthThirdIconClick() {
        if (!isPrivacyChecked()) return;
        EventBus.getDefault().post(new EventMessage(LandingActivityPh.LoginEventType.ONE_KEY_WEIXIN));

        ReportManager.reportWithTag(activity, "OneclickloginPage", "Oneclicklogin_WeChatclick");
    }

    /**
     * Unlike the icon handlers, this posts without a privacy check.
     */
    @Override
    public void onOtherPhoneLoginClick() {
        EventBus.getDefault().post(new EventMessage(LandingActivityPh.LoginEventType.ONE_KEY_OTHER_PHONE));
    }

    /**
     * Undoes each registration made in the constructor and cancels any flash-login task that was
     * started. It then clears the SDK manager's listeners and unsubscribes from EventBus.
     */
    public void release() {
        if (this.lifecycleWatcher != null) {
            this.lifecycleWatcher.unregister();
        }
        if (flashLoginTask != null) {
            flashLoginTask.cancel();
        }
        actionListener.release();

        OneKeyLoginManager.getInstance().removeAllListener();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Orientations 0 and 1 each get their own config, and both are built before the SDK call.
     */
    public void startOneKeyLogin() {
        LoginHelper.launch(new LoginHelper.LoginCallback() {
            @Override
            public void onAuthFailed(String message) {
                // The HUD goes up and the auth page closes before callback.onLoginError runs. In
                // LoginStatePoller that clears the login state and polls again, which may release
                // this controller and start a new one.
                lifecycleWatcher.showLoading();
                OneKeyLoginManager.getInstance().finishAuthActivity();
                if (callback != null) {
                    callback.onLoginError(message);
                }
                // The callback already received the original message; only the reports see an
                // empty or null message replaced by a single space.
                if (TextUtils.isEmpty(message)) {
                    message = " ";
                }
                ReportManager.reportTag("OneclickloginPage", "\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55\u6309\u94ae\u5931\u8d25");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errerMsg", message);
                } catch (JSONException e) {
                }

                ErrorReporter.report("", "", jsonObject.toString());

                Map<String, String> map = new HashMap<>();
                map.put("err_msg", message);
                ReportManager.reportWithParams(activity, "Login_Failure", "\u4e00\u952e\u767b\u5f55\u5931\u8d25", map);
            }

            @Override
            public void onPrecheckFailed(int code, String message) {
                // Forwards an empty string; the SDK's code and message go only into the reports.
                if (callback != null) {
                    callback.onLoginError("");
                }
                ReportManager.reportWithTag(activity, "OneclickloginPage", "");

                if (TextUtils.isEmpty(message)) {
                    message = " ";
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errerCode", String.valueOf(code));
                    jsonObject.put("errerMsg", message);
                } catch (JSONException e) {
                }

                ErrorReporter.report("", "", jsonObject.toString());

                Map<String, String> map = new HashMap<>();
                map.put("err_code", String.valueOf(code));
                map.put("err_msg", message);
                ReportManager.reportWithParams(activity, "Login_Failure", "", map);
            }

            @Override
            public void onAuthSuccess(int code, String message) {
                // Success here only reports and resets the SDK checkbox to unchecked; the callback
                // is not told.
                ReportManager.reportWithTag(activity, "OneclickloginPage", "\u95ea\u9a8c\u6388\u6743\u6210\u529f");
                OneKeyLoginManager.getInstance().setCheckBoxValue(false);
            }

            @Override
            public void onAuthCancelled(int code, String message) {
                // In LoginStatePoller this becomes onCheckResult(false), which finishes the host
                // activity in ShanYanLoginFlow.
                if (callback != null) {
                    callback.onLoginFailed();
                }
            }

            @Override
            public void onPageEvent(int code, String message) {
                ReportManager.reportWithTag(activity, "OneclickloginPage", "");
            }

            @Override
            public void onFlashLoginRequired(String t, String c) {
                // The t and c values from the SDK go straight to FlashLoginTask, and the field
                // keeps the task so release can cancel it.
                flashLoginTask = new FlashLoginTask(t, c, new FlashLoginTask.FlashLoginCallback() {
                    @Override
                    public void onError(int errorCode, String message) {
                        lifecycleWatcher.showLoading();
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        if (callback != null) {
                            callback.onLoginError(message);
                        }

                        // new Handler() binds to the calling thread's looper, so this callback
                        // must arrive on a looper thread. The toast shows 300 ms later, after the
                        // auth page has been asked to close.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(message);
                            }
                        }, 300);
                        // Unlike the other failure paths, an empty message is not replaced here,
                        // so the reports carry it as given.
                        Map<String, String> map = new HashMap<>();
                        map.put("err", message);
                        ReportManager.reportWithParams(activity, "OneclickloginPage", "\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55\u6309\u94ae\u5931\u8d25", map);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("errerCode", String.valueOf(errorCode));
                            jsonObject.put("errerMsg", message);
                        } catch (JSONException e) {

                        }
                        ErrorReporter.report("", "", jsonObject.toString());

                        Map<String, String> map2 = new HashMap<>();
                        map2.put("err_msg", message);
                        map2.put("err_code", String.valueOf(errorCode));
                        ReportManager.reportWithParams(activity, "Login_Failure", "\u4e00\u952e\u767b\u5f55\u7ed1\u5b9a\u7ed8\u672c\u8d26\u53f7\u5931\u8d25", map2);
                    }

                    @Override
                    public void onSuccess(boolean register) {
                        // Forwards the register flag. Through LoginStatePoller and
                        // ShanYanLoginFlow this ends in navigateToMain, which opens MainActivity
                        // and finishes the host.
                        lifecycleWatcher.showLoading();
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        if (callback != null) {
                            callback.onLoginSuccess(register);
                        }
                    }
                });
                flashLoginTask.execute();
            }

            @Override
            public void onAuthError(int code, String message) {
                if (callback != null) {
                    callback.onLoginError("");
                }
                ReportManager.reportWithTag(activity, "OneclickloginPage", "");

                if (TextUtils.isEmpty(message)) {
                    message = " ";
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errerCode", String.valueOf(code));
                    jsonObject.put("errerMsg", message);
                } catch (JSONException e) {
                }

                ErrorReporter.report("", "", jsonObject.toString());
                Map<String, String> map = new HashMap<>();
                map.put("err_code", String.valueOf(code));
                map.put("err_msg", message);
                ReportManager.reportWithParams(activity, "Login_Failure", "", map);
            }
        }, buildUIConfig(this.activity, 0), buildUIConfig(this.activity, 1));
    }

    /**
     * EventBus calls this on the main thread for every EventMessage. Only QR_START_LOGIN has an
     * effect: it clears pendingQrCode when it holds text.
     */
    public void onEventMainThread(EventMessage e) {
        if (e.getType() == LandingActivityPh.LoginEventType.QR_START_LOGIN) {
            if (!TextUtils.isEmpty(pendingQrCode)) {
                pendingQrCode = "";
            }
        }
    }

    /**
     * LoginStatePoller maps onDismiss to onStart, onLoginFailed to onCheckResult(false) and
     * onLoginSuccess to onLoginSucceeded. It turns onLoginError into a state reset and a fresh
     * poll.
     */
    public interface OneKeyLoginCallback {
        void onDismiss();

        void onLoginFailed();

        void onLoginSuccess(boolean register);

        void onLoginError(String message);
    }


}
