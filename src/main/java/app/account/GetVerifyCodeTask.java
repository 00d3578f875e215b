/*
 * Requests a verification code for a phone and reports whether the server wants a captcha first.
 * VerifyCodeType supplies the vtype string sent with the request. submit builds the body, adds
 * captcha fields only when a captcha id is set, and keeps the HttpTask so AccountRequestManager
 * can cancel it. onTaskFinish decodes the reply once and then drops the callback.
 */
package app.account;

import android.text.TextUtils;

import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeTask implements HttpTask.OnTaskFinishListener {

    /**
     * Each kind carries a numeric value, looked up by fromValue, and a wire name returned by
     * toString; submit sends that wire name as vtype.
     */
    public enum VerifyCodeType {
        kRegister(1),  //注册
        kResetPassword(2),  //重置密码
        kModifyPhoneNumber(3),//修改手机号
        kCloseParentControl(4),
        kEmailRegister(5), // 邮箱注册
        kEmailResetPassword(6), // 邮箱重置密码
        kParentControl(7),//青少年模式
        KEasyLogin(8);//快速登录


        private int value;

        VerifyCodeType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; a value with no match, such as 0 or 9, returns null.
         */
        public static VerifyCodeType fromValue(int value) {
            for (VerifyCodeType t : VerifyCodeType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return null;
        }


        public int getValue() {
            return this.value;
        }

        /**
         * Overridden to give the server's name for the kind, so code that wants the Java constant
         * name must use name() instead.
         */
        @Override
        public String toString() {
            if (this.equals(VerifyCodeType.kRegister)) {
                return "register";
            } else if (this.equals(VerifyCodeType.kResetPassword)) {
                return "reset_passwd";
            } else if (this.equals(VerifyCodeType.kModifyPhoneNumber)) {
                return "upphone";
            } else if (this.equals(VerifyCodeType.kCloseParentControl)) {
                return "close_class_check";
            } else if (this.equals(VerifyCodeType.kEmailRegister)) {
                return "email_register";
            } else if (this.equals(VerifyCodeType.kEmailResetPassword)) {
                return "email_reset_password";
            }else if (this.equals(VerifyCodeType.kParentControl)) {
                return "security_check";
            }else if (this.equals(VerifyCodeType.KEasyLogin)) {
                return "easy_login";
            }
            // Each of the eight constants is handled above, so null is returned only for a
            // constant added without a branch.
            return null;
        }
    }

    /**
     * Set by submit and null before it; AccountRequestManager reads it to cancel a superseded
     * request.
     */
    HttpTask request;
    private String area;
    private String phone;
    private VerifyCodeType vtype;
    private long captchaId;
    private String captchaCode;
    private String customPath;

    public interface VerifyCodeCallback {
        void onVerifyCodeResult(boolean success, boolean needCaptcha, long captchaId, String captchaUrl, boolean limitted,
                                String errInfo);
    }

    private GetVerifyCodeTask.VerifyCodeCallback callback;

    public GetVerifyCodeTask(String area, String phone, GetVerifyCodeTask.VerifyCodeType vtype, long captchaId, String captchaCode, GetVerifyCodeTask.VerifyCodeCallback callback) {
        this.area = area;
        this.phone = phone;
        this.vtype = vtype;
        this.captchaId = captchaId;
        this.captchaCode = captchaCode;
        this.callback = callback;
    }

    public void submit() {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", this.phone);
            data.put("area", this.area);
            if (this.vtype != null) {
                data.put("vtype", this.vtype.toString());
            }
            // A captchaId of 0 means no captcha is being answered, so both captcha fields are left
            // out; any nonzero id sends both the id and the code.
            if (0 != captchaId) {
                data.put("captchaid", captchaId);
                data.put("captchacode", captchaCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.request = AccountCenter.getRequestSender().send(TextUtils.isEmpty(customPath) ? AccountApi.kVerifyCode.getPath() : customPath, data, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.response.success) {
            if (task.response.data != null) {
                JSONObject data = task.response.data.optJSONObject("ent");
                // A status of 1 in ent means a captcha is needed; captchaid and captchaurl default
                // to 0 and an empty string when absent.
                boolean needCaptcha = (data.optInt("status") == 1);
                long captchaId = data.optLong("captchaid");
                String captchaurl = data.optString("captchaurl");
                if (this.callback != null) {
                    this.callback.onVerifyCodeResult(true, needCaptcha, captchaId, captchaurl, false, null);
                }
            }
        } else {
            TaskLogger.logTaskFailure("GetVerifyCodeTask_onTaskFinish", task);
            // Error code -4 sets the limitted flag; on every failure the captcha id is zeroed and
            // the URL is empty.
            if (task.response.errorCode == -4) {
                if (this.callback != null) {
                    this.callback.onVerifyCodeResult(false, false, 0, "", true, task.response.getErrorMessage());
                }
            } else {
                if (this.callback != null) {
                    this.callback.onVerifyCodeResult(false, false, 0, "", false, task.response.getErrorMessage());
                }
            }
        }
        callback = null;
    }
}
