package app.account;

import com.obvalia.utils.CharUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.ApiClient.HttpResult;
import app.http.client.HttpTask;

/**
 * Registers by phone, verify code and the password chosen on the set-password screen; on success
 * the account the server returns is saved, as UserRegisterTask does.
 */
public class RegisterTask implements HttpTask.OnTaskFinishListener {

    public interface Callback {
        void onResult(boolean result, String message);
    }

    private final String area;
    private final String phone;
    private final String code;
    private final String password;
    private Callback callback;
    HttpTask request;

    public RegisterTask(String area, String phone, String code, String password, Callback callback) {
        this.area = area;
        this.phone = phone;
        this.code = code;
        this.password = password;
        this.callback = callback;
    }

    public void execute() {
        JSONObject dic = new JSONObject();
        try {
            dic.put("phone", phone);
            dic.put("area", area);
            dic.put("code", code);
            dic.put("pw", CharUtils.encrypt(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = AccountCenter.getRequestSender().send(AccountApi.kRegister.getPath(), dic, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;
        boolean success = false;
        String message;
        if (result.success && result.data != null && result.data.optLong("mid") > 0) {
            JSONObject data = result.data;
            AccountCenter.getInstance().saveCredentials(false, data.optLong("mid"), data.optString("pw"),
                    data.optString("token"));
            AccountCenter.getInstance().updateAccount(data);
            AccountCenter.getInstance().setLoginType(1);
            success = true;
            message = null;
        } else if (result.success) {
            message = "解析数据失败";
        } else {
            TaskLogger.logTaskFailure("RegisterTask_onTaskFinish", task);
            message = result.getErrorMessage();
        }
        if (callback != null) {
            callback.onResult(success, message);
        }
        callback = null;
    }
}
