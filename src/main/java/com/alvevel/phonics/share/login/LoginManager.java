/*
 * Drives third-party sign-in for QQ and WeChat and hands the result to the caller's login
 * callback. login stores the channel, host and callback, then either starts QQ authorization or
 * sends a WeChat login request; the WeChat reply has to be passed in through onWeixinResponse, and
 * startWeixinLogin covers the case where a code is already in hand. When serverLogin is true, a
 * WeChat code goes to the server through CodeRequester and reports to resultCallback. Otherwise it
 * is traded for an access token and, like a QQ token, sent to SocialLoginTask. tokenRequest and
 * loginTask are non-null while their request runs, which blocks a second one.
 */
package com.alvevel.phonics.share.login;

import android.app.Activity;
import android.text.TextUtils;

import com.alvevel.phonics.base.account.ViewState;
import com.alvevel.phonics.device.QqShareManager;
import com.alvevel.phonics.device.WechatApi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.obvalia.utils.Logger;

import app.core.account.SocialLoginTask;
import app.account.UserLoginTask;
import app.analytics.ShareConfig;
import app.http.client.HttpTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Result;

import org.json.JSONObject;

public class LoginManager {
    private HttpTask tokenRequest;
    private SocialLoginTask loginTask;
    private ShareConfig.ShareChannel loginType;
    public CodeRequester tokenFetcher;
    public Function0<Unit> startCallback;

    /**
     * True by default, so an authorized WeChat code takes the CodeRequester path unless a caller
     * turns this off.
     */
    public boolean serverLogin = true;
    /**
     * Receives only the CodeRequester result; the SocialLoginTask path reports to loginCallback
     * instead.
     */
    public Function1<Result<ViewState>, Unit> resultCallback;
    private UserLoginTask.ExtendedLoginCallback loginCallback;


    private void requestWxToken(String code) {
        // A token request is already running, so the new code is ignored rather than starting a
        // second request.
        if (tokenRequest != null) {
            return;
        }
        Logger.d("getWXTokenInfo");
        // The host is released and cleared once a code is in hand, before the network call starts.
        releaseHost();
        tokenRequest = WechatApi.getInstance().requestAccessToken(code, new WechatApi.TokenListener() {
            @Override
            public void onToken(String openId, String accessToken) {
                // Both outcomes clear tokenRequest, so a later code can start a fresh request.
                tokenRequest = null;
                performLogin(ShareConfig.ShareChannel.kWeiXin, openId, accessToken);
            }

            @Override
            public void onTokenError(String err) {
                tokenRequest = null;
                notifyFailure(false, 0, err);
            }
        });
    }

    public interface LoginHost {
        void release();
    }

    private LoginHost hostCallback;

    private void performLogin(final ShareConfig.ShareChannel loginType, final String openid, final String token) {
        // With no callback nobody is waiting, for example after a result was already delivered and
        // the callback cleared, so the login is skipped.
        if (loginCallback == null) {
            return;
        }
        if (loginTask != null) {
            return;
        }

        String appId = null;
        int type = 0;
        // Maps the channel to the server type: QQ is 1 and carries the QQ app id, WeChat is 2,
        // kSina is 3; any other channel leaves type 0 and appId null.
        switch (loginType) {
            case kQQ:
                appId = QqShareManager.getAppId();
                type = 1;
                break;
            case kWeiXin:
                type = 2;
                break;
            case kSina:
                type = 3;
                break;
        }

        loginTask = new SocialLoginTask(type, appId, openid, token, new UserLoginTask.ExtendedLoginCallback() {
            @Override
            public void onResult(boolean success, int errorCode, String msg) {

            }

            @Override
            public void onResult(boolean success, int errorCode, String msg, boolean newReg, int registerAt) {
                // loginTask is cleared first so another login may start; then the callback fires
                // once and is dropped, so any later result reaches nobody.
                loginTask = null;
                if (loginCallback != null) {
                    loginCallback.onResult(success, errorCode, msg, newReg, registerAt);
                    loginCallback = null;
                }
            }
        });

        loginTask.execute();
    }

    private void releaseHost() {
        if (hostCallback != null) {
            hostCallback.release();
            hostCallback = null;
        }
    }

    private void notifyFailure(boolean success, int err, String msg) {
        // Unlike a success, a failure leaves loginCallback set, so a retry within the same login
        // still reports to it. Cancellation passes a null message, while the other failures pass
        // text.
        if (loginCallback != null) {
            loginCallback.onResult(success, err, msg);
        }
    }

    private void loginQq(final Activity activity, final ShareConfig.ShareChannel loginType) {
        QqShareManager.getInstance().login(activity, new IUiListener() {

            @Override
            public void onComplete(Object result) {
                Logger.d("onComplete");
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    String openid = obj.optString("openid");
                    String token = obj.optString("access_token");
                    // optString returns an empty string for a missing key, so this test catches
                    // absent fields as well as empty ones.
                    if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(token)) {
                        notifyFailure(false, 0, "QQ返回数据不合法");
                    } else {
                        // The host is released only after QQ returned usable credentials.
                        releaseHost();
                        performLogin(loginType, openid, token);
                    }
                } else {
                    notifyFailure(false, 0, "QQ返回数据格式错误");
                }
            }

            @Override
            public void onError(UiError error) {
                Logger.error("onError: " + error);
                notifyFailure(false, 0, "授权失败");
            }

            @Override
            public void onCancel() {
                Logger.d("onCancel");
                notifyFailure(false, 0, null);
            }

            @Override
            public void onWarning(int code) {
            }
        });
    }

    public void fetchServerToken(String code) {
        // The CodeRequester is created on first use and reused afterwards; startCallback fires
        // before each request.
        if (tokenFetcher == null) {
            tokenFetcher = new CodeRequester();
        }

        if (startCallback != null) {
            startCallback.invoke();
        }

        tokenFetcher.requestCode(code, new Function1<Result<ViewState>, Unit>() {
            @Override
            public Unit invoke(Result<ViewState> r) {
                if (resultCallback != null){
                    resultCallback.invoke(r);
                }
                return null;
            }
        });
    }

    public void startWeixinLogin(String code, LoginHost host, UserLoginTask.ExtendedLoginCallback callback) {
        loginType = ShareConfig.ShareChannel.kWeiXin;
        loginCallback = callback;
        hostCallback = host;

        requestWxToken(code);
    }

    public void onWeixinResponse(SendAuth.Resp resp) {
        // On success the code is routed according to serverLogin. A user cancel reports a null
        // message, and every other error code reports a generic failure.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (serverLogin) {
                    fetchServerToken(resp.code);
                } else {
                    requestWxToken(resp.code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyFailure(false, 0, null);
                break;
            default:
                notifyFailure(false, 0, "授权失败");
                break;
        }
    }

    public void login(final Activity activity, final ShareConfig.ShareChannel loginType, LoginHost hostCallback, UserLoginTask.ExtendedLoginCallback loginCallback) {
        Logger.d("loginType: " + loginType);
        this.loginType = loginType;
        this.hostCallback = hostCallback;
        this.loginCallback = loginCallback;

        // Channels other than QQ and WeChat store their state and start nothing.
        switch (loginType) {
            case kQQ:
                loginQq(activity, loginType);
                break;
            case kWeiXin:
                WechatApi.getInstance().sendLoginRequest();
                break;
        }
    }
}
