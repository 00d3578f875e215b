/*
 * Signs in with area, phone and password. The constructor encrypts the password once, execute
 * posts it with the category, and onTaskFinish stores mid, token and that encrypted password as
 * non-guest credentials in AccountCenter. Results go to a LoginCallback, or to the wider
 * ExtendedLoginCallback form when the caller passed that subtype, which also carries the
 * bind-phone flags. The callback fires once per finished request and is then cleared.
 */
package app.account;

import com.obvalia.utils.CharUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.HttpTask;
import app.http.client.ApiClient.HttpResult;

public class UserLoginTask implements HttpTask.OnTaskFinishListener {
    HttpTask request;
    String area, phone, password;
    LoginCallback callback;
    int cate;

    public interface LoginCallback {
        public void onResult(boolean success, int errcode, String errmsg);
    }

    /**
     * Implementers still need the three-argument onResult from LoginCallback, but onTaskFinish
     * calls only the five-argument form on them.
     */
    public interface ExtendedLoginCallback extends LoginCallback {
        public void onResult(boolean success, int errcode, String errmsg, boolean isneedbindphone, int forcebindphone);
    }

    public UserLoginTask(String area, String phone, String password, int cate, LoginCallback callback) {
        this.area = area;
        this.phone = phone;
        // The encrypted value is what is both sent and saved, so this object never holds the plain
        // password.
        this.password = CharUtils.encrypt(password);
        this.cate = cate;
        this.callback = callback;
    }

    private void saveLogin(JSONObject data) {
        long mid = data.optLong("mid");
        String token = data.optString("token");
        AccountCenter center = AccountCenter.getInstance();
        center.saveCredentials(false, mid, password, token);
        center.updateAccount(data);
    }

    /**
     * optLong returns 0 for a missing or non-numeric mid, so such a response counts as having no
     * account.
     */
    private boolean hasMid(JSONObject data) {
        long mid = data.optLong("mid");
        return mid > 0;
    }

    private void clearLogin() {
        AccountCenter.getInstance().clearLoginState();
    }

    public void execute() {
        JSONObject dic = new JSONObject();
        try {
            // Without a phone no field is added, and the login request goes out with an empty
            // body.
            if (phone != null) {
                dic.put("area", area);
                dic.put("phone", phone);
                dic.put("pw", password);
                dic.put("cate", cate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = AccountCenter.getRequestSender().send(AccountApi.kLogin
                .getPath(), dic, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;
        if (result.success) {
            JSONObject data = result.data;
            boolean isneedbindphone = false;
            int forcebindphone = 0;
            // These flags are read before the mid check but passed on only after a successful
            // login. Failures report false and 0.
            if (data != null) {
                isneedbindphone = data.optBoolean("isneedbindphone");
                forcebindphone = data.optInt("forcebindphone");
            }
            if (data != null && hasMid(data)) {
                saveLogin(data);
                clearLogin();
                AccountCenter.getInstance().setLoginType(1);
                if (null != callback) {
                    if (callback instanceof ExtendedLoginCallback) {
                        ExtendedLoginCallback c = (ExtendedLoginCallback) callback;
                        c.onResult(true, 0, null, isneedbindphone, forcebindphone);
                    } else {
                        callback.onResult(true, 0, null);
                    }
                }
            } else {
                // The server reported success but sent no data or no positive mid. This is
                // reported as a failure with error code 0 and a fixed message, and nothing is
                // saved.
                if (null != callback) {
                    if (callback instanceof ExtendedLoginCallback) {
                        ExtendedLoginCallback c = (ExtendedLoginCallback) callback;
                        c.onResult(false, 0, "解析数据失败", false, 0);
                    } else {
                        callback.onResult(false, 0, "解析数据失败");
                    }
                }
            }
        } else {
            TaskLogger.logTaskFailure("UserLoginTask_onTaskFinish", task);
            if (null != callback) {
                if (callback instanceof ExtendedLoginCallback) {
                    ExtendedLoginCallback c = (ExtendedLoginCallback) callback;
                    c.onResult(false, result.errorCode, result.getErrorMessage(), false, 0);
                } else {
                    callback.onResult(false, result.errorCode, result.getErrorMessage());
                }
            }
        }

        callback = null;
    }
}
