/*
 * Signs a user in with an app id and access token in one request. execute posts both to the
 * flash-login path with this object as listener. onTaskFinish stores the returned login info in
 * AccountCenter and then notifies the callback once. The callback is cleared after any result, so
 * a later call delivers nothing, and cancel drops the in-flight request.
 */
package app.account;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.HttpTask;
import app.http.client.ApiClient.HttpResult;

public class FlashLoginTask implements HttpTask.OnTaskFinishListener {
    String appId;
    String accessToken;
    FlashLoginCallback callback;
    HttpTask request;

    public FlashLoginTask(String appId, String accessToken, FlashLoginCallback callback) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.callback = callback;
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
            dic.put("appId", appId);
            dic.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned handle is kept only so cancel can stop this request. A JSON error above
        // still sends whatever fields were already put.
        request = AccountCenter.getRequestSender().send(AccountApi.kLoginFlash
                .getPath(), dic, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;
        if (result.success) {
            JSONObject data = result.data;
            boolean isNew = data.optBoolean("isnew", false);
            JSONObject logInfo = data.optJSONObject("logininfo");
            // Account state changes only when logininfo has a valid mid. Otherwise onSuccess is
            // still reported below with the isnew flag, which is false when the key is absent.
            if (AccountHelper.hasValidMid(logInfo)) {
                AccountHelper.saveLoginInfo(logInfo);
                AccountCenter.getInstance().updateAccount(logInfo);
                AccountHelper.resetSession();
                AccountCenter.getInstance().setLoginType(1);
            }

            if (callback != null) {
                callback.onSuccess(isNew);
                callback = null;
            }
        } else {
            TaskLogger.logTaskFailure("LoginFlashPhone_onTaskFinish", task);

            if (callback != null) {
                callback.onError(task.response.errorCode, task.response.getErrorMessage());
                callback = null;
            }
        }
        callback = null;
    }

    public interface FlashLoginCallback {
        void onSuccess(boolean isNew);
        void onError(int errcode, String errmsg);
    }
}
