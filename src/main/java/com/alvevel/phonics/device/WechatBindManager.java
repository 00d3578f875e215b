/*
 * Binds a WeChat account to the signed-in account in three steps that share one stored callback.
 * startBind cancels earlier work and sends an authorization request, requestWechatLogin trades the
 * returned code for a token, and bindWechatAccount posts the token to the server. Success posts a
 * BindSucc event and calls onSuccess; each outcome is delivered once and then the callback is
 * dropped.
 */
package com.alvevel.phonics.device;


import de.greenrobot.event.EventBus;
import app.http.client.HttpTask;

import cn.cydevex.web.WeChatBindManager;

import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.obvalia.utils.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatBindManager extends WeChatBindManager {

    private BindCallback callback;

    /**
     * 正在请求 token 的任务
     */
    private HttpTask wxTokenTask;

    /**
     * 正在绑定的任务
     */
    private HttpTask bindTask;

    /**
     * 终止正在请求的任务
     */
    private void cancelPendingTasks() {
        // Cancels whichever stage is in flight and drops its reference; the old callback is told
        // "cancelled" but is replaced right after by startBind.
        if (wxTokenTask != null) {
            wxTokenTask.cancel();
            wxTokenTask = null;
        }

        if (bindTask != null) {
            bindTask.cancel();
            bindTask = null;
        }

        if (callback != null) {
            callback.onFailed("cancelled");
        }
    }

    private void bindWechatAccount(final String openId, final String accessToken) {
        JSONObject data = new JSONObject();
        try {
            data.put("access_token", accessToken);
            data.put("openid", openId);
        } catch (JSONException ignored) {
        }
        // The task handle is kept so cancelPendingTasks can stop it, and cleared when the task
        // finishes.
        bindTask = NetworkConfig.createRequest("/account/wechat/bind", data, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                bindTask = null;
                if (task.response.success) {
                    // The event is posted even when no callback is waiting.
                    EventBus.getDefault().post(new EventMessage(BindEvent.BindSucc));
                    if (callback != null) {
                        callback.onSuccess();
                        callback = null;
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(task.response.getErrorMessage());
                        callback = null;
                    }
                }
            }
        });
    }

    public static WechatBindManager getInstance() {
        if (instance == null) {
            instance = new WechatBindManager();
        }
        // The instance field comes from the base class, hence the cast.
        return (WechatBindManager) instance;
    }

    @Override
    public void startBind(BindCallback callback) {
        //取消之前的请求
        cancelPendingTasks();

        this.callback = callback;
        WechatApi.getInstance().sendBindRequest();
    }

    /**
     * 用户授权后，用 resp.code 换取 access token，再绑定微信账号。
     *
     * @param resp 用户授权后的回调信息
     */
    public void requestWechatLogin(SendAuth.Resp resp) {
        // A token failure calls onAuthFailed instead of onFailed, so callers can tell
        // authorization errors from bind errors.
        wxTokenTask = WechatApi.getInstance().requestAccessToken(resp.code, new WechatApi.TokenListener() {
            @Override
            public void onToken(String openId, String accessToken) {
                wxTokenTask = null;
                bindWechatAccount(openId, accessToken);
            }

            @Override
            public void onTokenError(String errMsg) {
                wxTokenTask = null;
                if (callback != null) {
                    callback.onAuthFailed();
                    callback = null;
                }
            }
        });
    }

    public enum BindEvent {
        BindSucc
    }
}
