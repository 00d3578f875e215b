/*
 * Keeps the server-side push registration in step with login state by sending the stored vendor
 * push token and the account token to /push/bind or /push/unbind. Once init registers it with
 * AccountCenter, it reacts to three triggers: a login, a new token from the vendor SDK, and a
 * logout. bindCall tracks at most one request; starting a bind or unbind cancels the pending one,
 * and each response clears it. A successful bind sets the forbidden flag and applies the push mode
 * passed to init.
 */
package com.alvevel.phonics.push2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.utils.ContextHolder;

import app.account.Account;
import app.account.AccountCenter;
import app.http.client.HttpTask;
import app.net.ApiHost;
import app.vendor.push.PushDeviceHelper;
import app.vendor.push.TokenListener;
import app.vendor.push.util.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push 绑定
 */
public class PushBindManager implements Account.LoginListener,
        Account.LogoutListener, TokenListener {
    /**
     * Created on the first getInstance call.
     */
    private static PushBindManager instance;
    /**
     * Mode applied after a successful bind; the value comes from init.
     */
    private int pushMode;
    /**
     * The bind or unbind request still in flight, or null.
     */
    private HttpTask bindCall;

    private PushBindManager() {
    }

    private void cancelBind() {
        if (bindCall != null) {
            bindCall.cancel();
            bindCall = null;
        }
    }

    public static PushBindManager getInstance() {
        if (instance == null) {
            instance = new PushBindManager();
        }

        return instance;
    }

    private void bind() {
        // Both the vendor token stored by onTokenReceived and the account token are needed, so
        // whichever of login or token arrives last performs the bind.
        String token = AppGlobals.getSharedPreferences().getString(PushDeviceHelper.getTokenKey(), null);
        String aToken = AccountCenter.getInstance().getToken();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(aToken)) {
            return;
        }

        cancelBind();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", aToken);
            jsonObject.put(PushDeviceHelper.getTokenParamName(), token);
            // 1 when system notifications are enabled for the app, 2 otherwise.
            jsonObject.put("pushEnabled", NotificationUtils.isNotificationEnabled(ContextHolder.getContext()) ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bindCall = ApiHost.requestLegacy("/push/bind", jsonObject, result -> {
            // Cleared first so a later cancelBind does not cancel a call that has already
            // finished.
            bindCall = null;
            boolean success = result.response.success;
            if (success) {
                // Only a successful response changes the flag and state; a failure changes nothing
                // here.
                PushSwitchManager.getInstance().setPushForbidden(true);
                PushSwitchManager.getInstance().setPushState(pushMode);
            }
        });
    }

    @Override
    public void onLogin() {
        bind();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onTokenReceived(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // commit writes the token synchronously before bind reads it back from the same
        // preferences.
        AppGlobals.getSharedPreferences().edit().putString(PushDeviceHelper.getTokenKey(), token).commit();

        bind();
    }


    @Override
    public void onLogout(@NonNull AccountCenter.LogoutCallback callback) {
        unbind(callback);
    }

    /**
     * Must run before any login or logout is expected, since it registers this instance with
     * AccountCenter; pushMode is kept for the next bind.
     */
    public void init(int pushMode) {
        AccountCenter.getInstance().addLoginListener(this);
        AccountCenter.getInstance().addLogoutListener(this);
        this.pushMode = pushMode;
    }

    public void unbind(AccountCenter.LogoutCallback callback) {
        String token = AppGlobals.getSharedPreferences().getString(PushDeviceHelper.getTokenKey(), null);
        String pToken = AccountCenter.getInstance().getToken();
        // Without both tokens there is nothing to unbind, so logout continues at once.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(pToken)) {
            callback.onComplete();
            return;
        }

        cancelBind();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", pToken);
            jsonObject.put(PushDeviceHelper.getTokenParamName(), token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback runs whatever the response says, and the forbidden flag is cleared the same
        // way, so logout always completes.
        bindCall = ApiHost.requestLegacy("/push/unbind", jsonObject, result -> {
            bindCall = null;
            PushSwitchManager.getInstance().setPushForbidden(false);

            if (callback != null) {
                callback.onComplete();
            }
        });
    }
}
