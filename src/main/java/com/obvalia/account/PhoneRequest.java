package com.obvalia.account;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountCenter;
import app.http.client.HttpTask;

/**
 * Asks the server to send a verify code to a phone for one purpose (the same request as
 * /base/account/auth/vcode/get of the newer screens); the listener hears whether it was sent.
 */
public class PhoneRequest {
    public enum RequestType {
        kModifyPhoneNumber("upphone");

        private final String vtype;

        RequestType(String vtype) {
            this.vtype = vtype;
        }
    }

    public interface Listener {
        void onBindRequestDone(boolean success, boolean loginThirdPartCallbackAtFirst, long userId,
                               String wxUnionId, boolean isNewUser, String message);
    }

    private final String countryCode;
    private final String phone;
    private final RequestType type;
    private final long captchaId;
    private final String captchaCode;
    private final Listener listener;

    public PhoneRequest(String countryCode, String phone, RequestType type, long captchaId,
                        String captchaCode, Listener listener) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.type = type;
        this.captchaId = captchaId;
        this.captchaCode = captchaCode;
        this.listener = listener;
    }

    public void send() {
        JSONObject params = new JSONObject();
        try {
            params.put("area", countryCode);
            params.put("phone", phone);
            params.put("captchaid", captchaId);
            params.put("captchacode", captchaCode == null ? "" : captchaCode);
            params.put("vtype", type.vtype);
        } catch (JSONException e) {
            // the keys are plain strings
        }
        AccountCenter.getInstance().request("/base/account/auth/vcode/get", params,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        if (listener == null) {
                            return;
                        }
                        boolean success = task.response != null && task.response.success;
                        String message = success || task.response == null ? "" : task.response.getErrorMessage();
                        listener.onBindRequestDone(success, false, 0, "", false, message);
                    }
                });
    }
}
