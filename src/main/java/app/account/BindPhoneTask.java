/*
 * Binds a phone number to a third-party login, either by SMS code or by a flash check with app id
 * and access token. It sends the matching request through the shared request sender, with itself
 * as the finish listener. On success it may store the login info the server returns. It then
 * reports the new-user and phone-used flags, once.
 */
package app.account;

import app.http.client.HttpManager;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneTask implements HttpTask.OnTaskFinishListener {

    public interface BindPhoneCallback {
        void onError(int errCode, String errInfo);
        void onSuccess(boolean isnew, boolean phoneused, String code);
    }

    String accessToken;
    String appId;
    String thirdPartyCode;
    String vtype;
    String phone;
    String area;
    String code;
    int mode; //模式 1> 闪验 2> 短信

    BindPhoneCallback callback;

    /**
     * This constructor always sets mode 2, the SMS path; the flash-check fields appId and
     * accessToken are not set here.
     */
    public BindPhoneTask(String phone, String area, String code, String vtype, String thirdPartyCode, BindPhoneCallback callback) {
        this.phone = phone;
        this.area = area;
        this.code = code;
        this.vtype = vtype;
        this.thirdPartyCode = thirdPartyCode;
        this.mode = 2; //短信绑定
        this.callback = callback;
    }

    public void submit() {
        JSONObject data = new JSONObject();
        try {
            if (this.mode == 1) {
                //闪验模式
                data.put("appId", this.appId);
                data.put("accessToken", this.accessToken);
                data.put("thirdpartycode", this.thirdPartyCode);
            } else {
                data.put("phone", this.phone);
                data.put("area", this.area);
                data.put("code", this.code);
                data.put("vtype", this.vtype);
                data.put("thirdpartycode", this.thirdPartyCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path must match the body built above: mode 1 uses kBindFlashPhone, and any other
        // mode uses kBindMessage.
        if (this.mode == 1) {
            //闪验模式
            AccountCenter.getRequestSender().send(AccountApi.kBindFlashPhone.getPath(), data, this);
        } else {
            AccountCenter.getRequestSender().send(AccountApi.kBindMessage.getPath(), data, this);
        }
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpManager.HttpResult r = task.response;
        if (!r.success) {
            TaskLogger.logTaskFailure("BindPhoneTask_onTaskFinish", task);
            if (this.callback != null) {
                this.callback.onError(task.response.errorCode, task.response.getErrorMessage());
                // The callback is dropped after the first report, so a repeated finish cannot
                // notify twice.
                this.callback = null;
            }
            return;
        }

        JSONObject ent = r.data;
        boolean isnew = ent.optBoolean("isnew", false);
        boolean phoneused = ent.optBoolean("phoneuesd", false);
        String code = ent.optString("code");

        JSONObject loginInfo = ent.optJSONObject("logininfo");
        // Only a logininfo object with a positive mid is persisted and sets login type 1;
        // otherwise the flags are reported without changing the stored account.
        if (AccountHelper.hasValidMid(loginInfo)) {
            AccountHelper.saveLoginInfo(loginInfo);
            AccountCenter.getInstance().saveAccountInfo(loginInfo);
            AccountHelper.resetSession();
            AccountCenter.getInstance().setLoginType(1);
        }

        if (this.callback != null) {
            this.callback.onSuccess(isnew, phoneused, code);
        }
        this.callback = null;
    }
}
