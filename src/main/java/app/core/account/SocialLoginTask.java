package app.core.account;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountApi;
import app.account.AccountCenter;
import app.account.TaskLogger;
import app.account.UserLoginTask;
import app.http.client.ApiClient.HttpResult;
import app.http.client.HttpTask;

/**
 * Log-in with a third-party account (1 QQ, 2 WeChat, 3 Sina) after the platform gave its token:
 * the server signs in (or registers) the account bound to the openid, which is saved like a
 * password log-in.
 */
public class SocialLoginTask implements HttpTask.OnTaskFinishListener {
    private final int type;
    private final String appId;
    private final String openid;
    private final String token;
    private UserLoginTask.ExtendedLoginCallback callback;

    public SocialLoginTask(int type, String appId, String openid, String token,
                           UserLoginTask.ExtendedLoginCallback callback) {
        this.type = type;
        this.appId = appId;
        this.openid = openid;
        this.token = token;
        this.callback = callback;
    }

    public void execute() {
        JSONObject dic = new JSONObject();
        try {
            dic.put("type", type);
            dic.put("appid", appId);
            dic.put("openid", openid);
            dic.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountCenter.getRequestSender().send(AccountApi.kOpenLogin.getPath(), dic, this);
    }

    /** Saves the signed-in account of a log-in answer (as a password log-in does); false without one. */
    public static boolean saveLogin(JSONObject data) {
        if (data == null || data.optLong("mid") <= 0) {
            return false;
        }
        AccountCenter center = AccountCenter.getInstance();
        center.saveCredentials(false, data.optLong("mid"), data.optString("pw"), data.optString("token"));
        center.updateAccount(data);
        center.clearLoginState();
        return true;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;
        UserLoginTask.ExtendedLoginCallback cb = callback;
        callback = null;
        JSONObject data = result.success ? result.data : null;
        if (saveLogin(data)) {
            if (cb != null) {
                cb.onResult(true, 0, "", data.optBoolean("isnew"), data.optInt("forcebindphone"));
            }
        } else {
            if (!result.success) {
                TaskLogger.logTaskFailure("SocialLoginTask_onTaskFinish", task);
            }
            if (cb != null) {
                cb.onResult(false, result.errorCode, result.success ? "解析数据失败" : result.getErrorMessage(), false, 0);
            }
        }
    }
}
