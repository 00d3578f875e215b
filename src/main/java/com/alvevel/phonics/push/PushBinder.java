/*
 * Keeps the push client ID bound to the logged-in account's token on the server. saveClientId
 * stores the client ID in shared preferences. Login, saveClientId and ensureBound send
 * "/push/bind", and logout sends "/push/unbind". Both requests share one pendingTask slot, so a
 * new request cancels the one in flight, and bound records whether the last bind succeeded.
 * registerListeners must be called before login and logout events reach this object.
 */
package com.alvevel.phonics.push;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.account.Account;
import app.account.AccountCenter;
import app.http.client.HttpTask;

import com.alvevel.phonics.aicamera.NotificationHelper;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.AppContextHolder2;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.obvalia.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBinder implements Account.LogoutListener, Account.LoginListener {
    private static PushBinder instance;

    private PushBinder() {
    }

    public static PushBinder getInstance() {
        if (null == instance) {
            instance = new PushBinder();
        }
        return instance;
    }
    private boolean bound = false;
    private HttpTask pendingTask;
    private void cancelPendingTask() {
        if (null != pendingTask) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }
    private void bindClient() {
        final SharedPreferences prefs = AppGlobals.getSharedPreferences();
        final String clientID = prefs.getString("PushBinder.ClientID", null);
        final String token = AppGlobals.getAppLike().getToken();

        Logger.d("clientID: " + clientID + ", token: " + token);

        // Both the stored client ID and the account token are required; if either is missing,
        // nothing is sent and bound is left unchanged.
        if (TextUtils.isEmpty(clientID) || TextUtils.isEmpty(token)) {
            return;
        }

        // Cancels any in-flight bind or unbind, so only the newest request's result updates bound.
        cancelPendingTask();

        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
            param.put("clientid", clientID);
            // 1 means notifications are enabled for the app; 2 means they are turned off.
            int pushEnabled = 1;
            if (!NotificationHelper.areNotificationsEnabled(AppContextHolder2.getApplication())) {
                pushEnabled = 2;
            }
            param.put("pushEnabled", pushEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pendingTask = NetworkConfig.createRequest("/push/bind", param, task -> {
            pendingTask = null;
            // bound follows the server's success flag, so after a failed bind a later ensureBound
            // sends the bind again.
            bound = task.response.success;
        });
    }

    private void unbindClient(AccountCenter.LogoutCallback callback) {
        // Cleared first, so a later ensureBound rebinds even when the unbind request is skipped.
        bound = false;
        final SharedPreferences prefs = AppGlobals.getSharedPreferences();
        final String clientID = prefs.getString("PushBinder.ClientID", null);
        final String token = AppGlobals.getAppLike().getToken();

        Logger.d("clientID: " + clientID + ", token: " + token);

        // The callback also fires on this early return, so the caller is told the logout step is
        // finished either way.
        if (TextUtils.isEmpty(clientID) || TextUtils.isEmpty(token)) {
            if (null != callback) {
                callback.onFinished();
            }
            return;
        }

        cancelPendingTask();
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
            param.put("clientid", clientID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pendingTask = NetworkConfig.createRequest("/push/unbind", param, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // The callback fires regardless of whether the server reports success.
                pendingTask = null;
                if (null != callback) {
                    callback.onFinished();
                }
            }
        });
    }
    @Override
    public void onLogin() {
        bindClient();
    }

    @Override
    public void onLogout(@NonNull AccountCenter.LogoutCallback callback) {
        unbindClient(callback);
    }

    public void ensureBound() {
        Logger.log("bindSucc: " + bound);
        // Rebinds only when the last bind did not succeed or an unbind has cleared the flag.
        if (!bound) {
            bindClient();
        }
    }

    public void registerListeners() {
        AccountCenter.getInstance().addLoginListener(this);
        AccountCenter.getInstance().addLogoutListener(this);
    }

    public void saveClientId(String clientId) {
        Logger.d("clientId: " + clientId);
        // Empty IDs are ignored and leave any stored ID in place.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }

        final SharedPreferences prefs = AppGlobals.getSharedPreferences();
        prefs.edit().putString("PushBinder.ClientID", clientId).apply();
        // Binds right away with the new ID; the request is sent only if a token is already
        // available.
        bindClient();
    }
}
