/*
 * Gets a fresh token in two chained requests. execute asks for a nonce for the member id, and its
 * listener passes that nonce to requestAuth, which proves the account by sending a hash of salt,
 * nonce and member id. On success the token and returned account data go into AccountCenter, and
 * the callback is told once through notifyResult. The request field holds whichever of the two
 * requests is in flight, so cancel stops the current step.
 */
package app.account;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.HttpTask;
import app.http.client.ApiClient.HttpResult;
import com.obvalia.utils.CharUtils;

public class RefreshTokenTask {
    private long memberId;
    private String salt, loginIdent;
    private RefreshTokenCallback callback;
    private HttpTask request;

    public RefreshTokenTask(long memberId, String salt, String loginIdent,
                            RefreshTokenCallback callback) {
        this.memberId = memberId;
        this.salt = salt;
        this.loginIdent = loginIdent;
        this.callback = callback;
    }

    private void requestAuth(String nonce) {
        // The parts are joined as strings before hashing: salt "s", nonce "n" and member id 42
        // give the input "sn42".
        String key = CharUtils.hash(salt + nonce + memberId);
        JSONObject dic = new JSONObject();
        try {
            dic.put("mid", memberId);
            dic.put("key", key);
            dic.put("nonce", nonce);
            dic.put("loginident", loginIdent);
        } catch (JSONException e) {
        }
        request = AccountCenter.getRequestSender().send(AccountApi.kAuth.getPath(), dic, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Cleared first so a later cancel does not act on a finished request.
                request = null;
                // ignore the answer if another user has logged in meanwhile
                if (AccountCenter.getInstance().getUserId() != memberId)
                    return;

                // When the user check above returns early, the callback is never invoked for this
                // task.
                HttpResult result = task.response;
                if (result.success) {
                    JSONObject data = result.data;
                    saveToken(data);
                    clearLogin();
                    notifyResult(true, null);
                } else {
                    TaskLogger.logTaskFailure("RefreshTokenTask_onTaskFinish", task);

                    // An error code of -1 is logged and passed to the callback but not reported to
                    // AccountCenter as an auth error. Every other code is reported.
                    if (result.getErrorCode() != -1) {
                        AccountCenter.getInstance().reportAuthError(true, result.getErrorMessage());
                    }
                    notifyResult(false, result.getErrorMessage());
                }
            }
        });
    }

    private void saveToken(JSONObject info) {
        String token = info.optString("token");
        AccountCenter center = AccountCenter.getInstance();
        center.setToken(token);
        center.updateAccount(info);
    }

    private void notifyResult(boolean success, String message) {
        if (null != callback) {
            callback.onResult(success, message);
        }
        callback = null;
    }

    private void clearLogin() {
        AccountCenter.getInstance().clearLoginState();
    }

    public void cancel() {
        if (null != request) {
            request.cancel();
            request = null;
        }
    }

    public void execute() {
        JSONObject dic = new JSONObject();
        try {
            dic.put("mid", memberId);
        } catch (JSONException e) {
        }
        request = AccountCenter.getRequestSender().send(AccountApi.kNonce.getPath(), dic, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                request = null;
                HttpResult result = task.response;
                if (result.success) {
                    // A missing nonce becomes an empty string and is still sent on to requestAuth.
                    String nonce = result.data.optString("nonce");
                    requestAuth(nonce);
                } else {
                    // A nonce failure skips the task logging and auth-error report that the second
                    // step does.
                    notifyResult(false, result.getErrorMessage());
                }
            }
        });
    }

    public interface RefreshTokenCallback {
        public void onResult(boolean success, String message);
    }
}
