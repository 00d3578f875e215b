/*
 * Requests a verification code for a phone number, tagged with a purpose from VerifyType. It
 * reports the server's answer: whether a picture captcha is needed, its id and URL, and the
 * purpose echoed back. send posts to customUrl when it is non-empty and to the default verify-code
 * path otherwise. Error code -4 is reported through the requestFrequently flag, and the callback
 * fires at most once before being cleared.
 */
package app.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.HttpTask;
import app.http.client.ApiClient.HttpResult;
import com.obvalia.utils.Logger;

public class VerifyCodeTask implements HttpTask.OnTaskFinishListener {
    String area, phone;
    int cate;
    VerifyType vtype;
    long captchaId;
    String captchaCode;
    VerifyCodeCallback callback;
    private String customUrl;

    public enum VerifyType {
        kRegister(1), kResetPassword(2), kModifyPhoneNumber(3), kCloseParentControl(4), kEasyLogin(5),
        kWithDraw(6), kMultiway(7) , kReglogin(8)/* 注册或登录 */ , kParentControl(9),;

        /**
         * The number given to each constant is not stored. Only the names from toString reach the
         * request.
         */
        VerifyType(int i) {}

        @Override
        public String toString() {
            // Each constant maps to its own request name: kParentControl sends security_check and
            // kReglogin sends reglogin.
            if (equals(kRegister)) {
                return "register";
            } else if (equals(kResetPassword)) {
                return "reset_passwd";
            } else if (equals(kModifyPhoneNumber)) {
                return "upphone";
            } else if (equals(kCloseParentControl)) {
                return "close_class_check";
            } else if (equals(kEasyLogin)) {
                return "easy_login";
            }else if (equals(kWithDraw)) {
                return "withdraw";
            }else if(equals(kMultiway)){
                return "multiway";
            }else if(equals(kReglogin)){
                return "reglogin";
            } else if (equals(kParentControl)) {
                return "security_check";
            }
            return null;
        }
    }

    public VerifyCodeTask(String area, String phone, int cate, VerifyType vtype, long captchaId, String captchaCode, VerifyCodeCallback callback) {
        this.area = area;
        this.phone = phone;
        this.cate = cate;
        this.vtype = vtype;
        this.captchaId = captchaId;
        this.captchaCode = captchaCode;
        this.callback = callback;
    }

    public void send() {
        JSONObject dic = new JSONObject();
        try {
            dic.put("area", area);
            dic.put("phone", phone);
            dic.put("cate", cate);
            dic.put("captchaid", captchaId);
            dic.put("captchacode", captchaCode);
            // With a null vtype the key is left out rather than sent empty.
            if (null != vtype) {
                dic.put("vtype", vtype.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No request handle is kept, so a sent request cannot be cancelled here.
        AccountCenter.getRequestSender().send(TextUtils.isEmpty(customUrl)
                ? AccountApi.kVerifyCodeV2.getPath()
                : customUrl, dic, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;

        if (result.success) {
            // On success with no data the callback is not invoked at all, only cleared below.
            if (null != result.data) {
                JSONObject data = result.data.optJSONObject("ent");
                // Status 1 means a picture captcha is required. Any other value, including a
                // missing field read as 0, means it is not.
                boolean need = data.optInt("status") == 1;
                Logger.log("need picture code: " + need);
                long captchaid = data.optLong("captchaid");
                String captchaurl = data.optString("captchaurl");
                String vtype = data.optString("vtype");
                if (null != callback) {
                    callback.onResult(true, vtype, need, captchaid, captchaurl,
                            false, null);
                }
            }

        } else {
            TaskLogger.logTaskFailure("GetVerifyCodeV2Task_onTaskFinish", task);
            // Code -4 sets requestFrequently to true and every other failure passes false. Both
            // carry an empty vtype and URL, captcha id 0 and the server's message.
            if (task.response.errorCode == -4) {
                if (null != callback) {
                    callback.onResult(false, "", false, 0, "", true, task.response.getErrorMessage());
                }
            } else {
                if (null != callback) {
                    callback.onResult(false, "", false, 0, "", false, task.response.getErrorMessage());
                }
            }
        }
        callback = null;
    }

    public interface VerifyCodeCallback {
        public void onResult(boolean success, String vtype, boolean need, long captchaid, String captchaurl,
                             boolean requestFrequently, String message);
    }
}
