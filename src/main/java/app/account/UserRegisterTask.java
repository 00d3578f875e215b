/*
 * Registers a phone account from a RegisterParams. execute builds the request, attaching the
 * current user id when one exists and encrypting the password. onTaskFinish saves the server's
 * mid, pw and token as non-guest credentials, applies the account data and sets login type 1. A
 * success response without a positive mid is reported to the callback as a failure.
 */
package app.account;

import com.obvalia.utils.CharUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.HttpTask;
import app.http.client.ApiClient.HttpResult;

public class UserRegisterTask implements HttpTask.OnTaskFinishListener {
    RegisterParams params;
    UserRegisterCallback callback;
    HttpTask request;

    public UserRegisterTask(RegisterParams params, UserRegisterCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    private void saveAccount(JSONObject data) {
        long mid = data.optLong("mid");
        // Stores the pw the server returns, not params.password.
        String pw = data.optString("pw");
        String token = data.optString("token");
        AccountCenter.getInstance().saveCredentials(false, mid, pw, token);
    }

    private boolean hasMid(JSONObject data) {
        // A missing mid reads as 0 and so counts as absent.
        return data.optLong("mid") > 0;
    }

    private void clearLogin() {
        AccountCenter.getInstance().clearLoginState();
    }

    public void execute() {
        JSONObject dic = new JSONObject();
        try {
            // A positive id is sent as mid. With no user (id 0) the field is left out.
            long userId = AccountCenter.getInstance().getUserId();
            if (userId > 0) {
                dic.put("mid", userId);
            }
            dic.put("auto_name", params.autoName);
            dic.put("phone", params.phone);
            dic.put("area", params.area);
            dic.put("code", params.code);
            // The password is encrypted here at send time, so params keeps the plain value.
            dic.put("pw", CharUtils.encrypt(params.password));
            dic.put("name", params.name);
            dic.put("version", params.version);
            // Gender is sent only when positive and birthday only when changed from its -1
            // default, so the server sees these keys only when set.
            if (params.gender>0){
                dic.put("gender",params.gender);
            }
            if (params.birthday!=-1){
                dic.put("birthday",params.birthday);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = AccountCenter.getRequestSender().send(AccountApi.kRegister
                .getPath(), dic, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;
        if (result.success) {
            JSONObject data = result.data;
            if (hasMid(data)) {
                saveAccount(data);
                AccountCenter.getInstance().updateAccount(data);
                clearLogin();
                AccountCenter.getInstance().setLoginType(1);
                if (null != callback) {
                    callback.onRegisterResult(true, null);
                }
            } else {
                // The error text is a fixed message, and nothing is stored.
                if (null != callback) {
                    callback.onRegisterResult(false, "解析数据失败");
                }
            }
        } else {
            TaskLogger.logTaskFailure("UserRegisterTask_onTaskFinish", task);
            if (null != callback) {
                callback.onRegisterResult(false, result.getErrorMessage());
            }
        }

        // Cleared so onRegisterResult fires at most once.
        callback = null;
    }

    public interface UserRegisterCallback {
        public void onRegisterResult(boolean success, String message);
    }
}
