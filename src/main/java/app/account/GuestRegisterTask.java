/*
 * Asks the server for a guest account with an empty request body. On success it stores the
 * returned mid, pw and token as guest credentials, but only when no user is signed in. The
 * callback gets success or the server's error message once and is then cleared.
 */
package app.account;

import org.json.JSONObject;

import app.http.client.HttpTask;
import app.http.client.ApiClient.HttpResult;

public class GuestRegisterTask implements HttpTask.OnTaskFinishListener {

    GuestRegisterCallback callback;

    public GuestRegisterTask(GuestRegisterCallback callback) {
        this.callback = callback;
    }

    private void saveAccount(JSONObject info) {
        long mid = info.optLong("mid");
        String pw = info.optString("pw");
        String token = info.optString("token");
        AccountCenter.getInstance().saveCredentials(true, mid, pw, token);
    }

    private void clearLogin() {
        AccountCenter.getInstance().clearLoginState();
    }

    public void execute() {
        JSONObject dic = new JSONObject();
        // The request handle is not kept, so a started registration cannot be cancelled from here.
        AccountCenter.getRequestSender().send(AccountApi.kGuestRegister.getPath(), dic, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;
        if (result.success) {
            long mid = AccountCenter.getInstance().getUserId();
            // A user id of 0 means no account is held. With an existing account the response data
            // is ignored, yet success is still reported.
            if (mid == 0) {
                saveAccount(result.data);
                clearLogin();
            }

            if (null != callback) {
                callback.onResult(true, null);
            }

        } else {
            TaskLogger.logTaskFailure("GuestRegisterTask_onTaskFinish", task);

            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }

        callback = null;
    }

    public interface GuestRegisterCallback {
        public void onResult(boolean success, String message);
    }

}
