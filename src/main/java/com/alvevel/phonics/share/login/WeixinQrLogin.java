/*
 * Signs a user in through WeChat's QR code authorization. start stores the app id and callback,
 * then asks the server to sign the request. The returned noncestr, timestamp and signature start
 * the WeChat SDK's QR authorization, with this object as its listener. The SDK then delivers the
 * QR image to onQrcode and, after the scan, the authorization code to onAuthCode; a failed step
 * reports through onFailure.
 */
package com.alvevel.phonics.share.login;

import android.text.TextUtils;

import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import app.http.client.HttpManager;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信二维码扫码登录
 */
public class WeixinQrLogin implements OAuthListener {
    private String appId;

    /**
     * The argument order here is noncestr, timestamp, signature, while the SDK's auth call takes
     * them after the app id and scope.
     */
    private void authWeixin(String noncestr, String timestamp, String signature) {
        IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        diffDevOAuth.auth(appId, "snsapi_userinfo", noncestr, timestamp, signature, this);
    }

    private void requestSignature() {
        JSONObject request = new JSONObject();
        try {
            request.put("appid", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConfig.createRequest("/base/account/login/sdktsign", request, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult httpResult = task.response;
                // Continues only when the reply succeeded and carries an ent object; otherwise the
                // server's error message goes to onFailure.
                if (httpResult.success) {
                    JSONObject object = httpResult.data.optJSONObject("ent");
                    if (object != null) {
                        String noncestr = object.optString("noncestr");
                        String signature= object.optString("signature");
                        String timestamp = object.optString("timestamp");

                        authWeixin(noncestr, timestamp, signature);
                        return;
                    }
                }
                if (listener != null) {
                    listener.onFailure(task.response.getErrorMessage());
                }
            }
        });
    }

    private QrLoginCallback listener;
    public interface QrLoginCallback {
        void onAuthCode(String code);
        void onQrcode(byte[] data);
        void onFailure(String msg);
    }

    /**
     * appId and listener have to be set before the request, because both the request body and the
     * reply handler read them.
     */
    public void start(String appId, QrLoginCallback callback) {
        this.appId = appId;
        this.listener = callback;
        requestSignature();
    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String code) {
        // A code counts only when the SDK reports success and the code is non-empty; anything else
        // is a failure.
        if (oAuthErrCode == OAuthErrCode.WechatAuth_Err_OK && !TextUtils.isEmpty(code)) {
            if (listener != null) {
                listener.onAuthCode(code);
            }
        } else if (listener != null) {
            listener.onFailure("授权失败");
        }
    }

    @Override
    public void onQrcodeScanned() {

    }

    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, byte[] bytes) {
        // A missing or zero-length image is treated as a failed authorization, so the caller never
        // receives an empty QR image.
        if (bytes == null || bytes.length == 0) {
            if (listener != null) {
                listener.onFailure("授权失败");
            }
            return;
        }

        if (listener != null) {
            listener.onQrcode(bytes);
        }
    }
}
