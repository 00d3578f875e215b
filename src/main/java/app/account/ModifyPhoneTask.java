/*
 * Changes the signed-in account's phone number. execute sends the current token with the new area,
 * phone, verification code and password. onTaskFinish saves the phone returned by the server into
 * AccountCenter, plus the password when one was given. Whichever way it ends, the callback is told
 * once and then cleared.
 */
package app.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.HttpTask;
import app.http.client.ApiClient.HttpResult;

public class ModifyPhoneTask implements HttpTask.OnTaskFinishListener {
    private String phone, code, area, password;
    private ModifyPhoneCallback callback;
    private HttpTask request;

    public ModifyPhoneTask(String area, String phone, String password, String code, ModifyPhoneCallback callback) {
        this.phone = phone;
        this.code = code;
        this.area = area;
        this.password = password;
        this.callback = callback;
    }

    private void saveNewPhone(JSONObject result) {
        // The phone stored is the one echoed in the response, not the field passed in. Because the
        // fallback is null, null is stored when the key is absent.
        String phone = result.optString("phone", null);
        // An empty or null password leaves the stored password unchanged.
        if (!TextUtils.isEmpty(password)){
            AccountCenter.getInstance().setPassword(password);
        }
        AccountCenter.getInstance().setPhone(phone);
    }

    private void clearLogin() {
        AccountCenter.getInstance().clearLoginState();
    }

    /**
     * Only meaningful after execute, since request is set only there.
     */
    public void cancel(){
        request.cancel();
    }

    public void execute() {
        JSONObject dic = new JSONObject();
        try {
            dic.put("token", AccountCenter.getInstance().getToken());
            dic.put("phone", phone);
            dic.put("area", area);
            dic.put("code", code);
            dic.put("pw",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = AccountCenter.getRequestSender().send(AccountApi.kModifyPhone.getPath(), dic, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;
        if (result.success) {
            saveNewPhone(result.data);
            clearLogin();
            if (null != callback) {
                callback.onResult(true, null);
            }
        } else {
            TaskLogger.logTaskFailure("ModifyPhoneNumberTask_onTaskFinish", task);

            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }
        callback = null;
    }

    public interface ModifyPhoneCallback {
        public void onResult(boolean success, String message);
    }
}
