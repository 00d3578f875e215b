/*
 * Wraps the WeChat Open SDK behind a lazily created singleton that registers the app once and then
 * sends authorization, sharing and mini program requests through one IWXAPI. Share methods build a
 * media object, pick the chat or timeline scene and pass through sendMediaMessage, which supplies
 * a fallback thumbnail and fills the request before sending. Login runs in two halves:
 * requestLogin stores a LoginListener and sends an authorization request, and the host later
 * routes WeChat's reply through handleIntent into onAuthResponse, which reports the code to that
 * listener. requestAccessToken then trades such a code for an openid and access token over HTTP.
 */
package com.alvevel.phonics.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.analytics.ShareConfig;
import app.http.client.HttpTask;
import app.base.http.HttpGetTask;

import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.image.BitmapHelper;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatApi {

    private static WechatApi instance;

    /**
     * Set by requestLogin and read by onAuthResponse; it is never cleared, so a later response
     * reuses the last listener.
     */
    private LoginListener loginCallback;

    private final IWXAPI wxApi;

    /**
     * Builds a transaction id from a type prefix and the current time in milliseconds, e.g. "img"
     * at 12345 ms gives "img12345"; a null type yields the bare millisecond count.
     */
    private static String createTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * Limits a timeline description to 50 characters, e.g. an 80-character trimmed text is cut to
     * its first 50 and a 30-character one is kept whole.
     */
    private int clampLength(String content) {
        return Math.min(content.length(), 50);
    }

    private WechatApi() {
        //注册 app 到微信
        this.wxApi = WXAPIFactory.createWXAPI(ShareConfig.getContext(), "YOUR_WECHAT_APP_ID", false);
        // registerApp's result is only logged; the instance is built either way.
        if (this.wxApi.registerApp("YOUR_WECHAT_APP_ID")) {
            Logger.d("成功注册到微信。");
        } else {
            Logger.d("注册到微信失败。");
        }
    }

    public static WechatApi getInstance() {
        if (instance == null) {
            instance = new WechatApi();
        }
        return instance;
    }

    public static boolean isWechatInstalled(Context context) {
        return WebUtils2.isWXAppInstalled(context);
    }

    /**
     * 拉起小程序
     * @param userName 小程序的原始ID {@link WXLaunchMiniProgram.Req#userName}
     * @param path     拉起小程序页面的路径
     * @param miniprogramType 小程序的版本类型
     *
     */
    public static boolean launchMiniProgram(Activity activity, String userName, String path,int miniprogramType) {
        // Returns false without sending when the mini program id is empty or WeChat is missing;
        // true only means the request was handed to the SDK.
        if (TextUtils.isEmpty(userName) || !isWechatInstalled(activity)) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniprogramType;
        // Uses a fresh IWXAPI built from the given activity rather than the singleton's, so this
        // static method works without getInstance.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
        return true;
    }


    /**
     * Sends through the plain-thumbnail path with no compression format.
     */
    private void shareMedia(String title, String description, String transaction,
                                           int scene, Bitmap thumb, WXMediaMessage.IMediaObject mediaObject){
        sendMediaMessage(title,description,transaction,scene,thumb,mediaObject,false,null);
    }
    private void sendMediaMessage(String title, String description, String transaction,
                                  int scene, Bitmap thumb, WXMediaMessage.IMediaObject mediaObject,boolean doCompressIfThumbTooLarge,Bitmap.CompressFormat compressFormat) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = title;
        msg.description = description;

        // A missing or recycled thumb is replaced by the app icon decoded from resources; if
        // decoding also yields null, a toast is shown and nothing is sent.
        if (thumb == null || thumb.isRecycled()) {
            Resources resources = AppController.instance().getApplication().getResources();
            thumb = BitmapFactory.decodeResource(resources, AppController.instance().appIconResId());
        }

        if(null == thumb){
            ToastUtil.show(R.string.hit_dialog_share_wechat_error);
            return;
        }

        // The compression path stores compressed bytes directly in thumbData, using JPEG when no
        // format is given; the other path scales the image and passes it to setThumbImage.
        if (doCompressIfThumbTooLarge) {
            byte[] bmpArray = ImageUtils.compressToBytes(thumb, true, compressFormat != null ? compressFormat : Bitmap.CompressFormat.JPEG, 50);
            msg.thumbData = bmpArray;
        } else {
            Bitmap bmp = BitmapHelper.createThumbnail(thumb, 100f);
            msg.setThumbImage(bmp);
            // The scaled bitmap is recycled once handed to setThumbImage, so it must not be used
            // afterwards.
            if (bmp != null) {
                bmp.recycle();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    public interface LoginListener {
        void onSuccess(String code, String appId);

        void onError(String errMsg);
    }

    /**
     * Exchanges an authorization code for an openid and access token with a GET to the WeChat
     * OAuth endpoint, and returns the started task so callers can cancel it.
     */
    public HttpTask requestAccessToken(String wxCode, final TokenListener callback) {

        Logger.d("getWXTokenInfo");
        String appid = "YOUR_WECHAT_APP_ID";
        String secret = "YOUR_WECHAT_APP_SECRET";
        //通过code获取access_token
        String urlStr = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                + "appid=" + appid + "&secret="
                + secret + "&code=" + wxCode
                + "&grant_type=authorization_code";

        HttpTask task = new HttpGetTask(urlStr, false, AppGlobals.getNetworkManager(), false, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    String accessToken = null;
                    String uid = null;
                    // A body that is not valid JSON is swallowed, leaving uid and token null so
                    // the error branch below runs.
                    try {
                        JSONObject obj = new JSONObject(task.response.rawBody);
                        uid = obj.optString("openid");
                        accessToken = obj.optString("access_token");
                    } catch (Exception e) {
                    }

                    // Prints "***" in place of a non-empty token; only an empty or null one is
                    // shown.
                    Logger.d("uid: " + uid + ", access_token: " + (TextUtils.isEmpty(accessToken) ? accessToken : "***"));

                    // Either field missing counts as failure, even when the HTTP call succeeded.
                    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
                        if (callback != null) {
                            callback.onTokenError("获取授权信息失败");
                        }
                    } else {
                        if (callback != null) {
                            callback.onToken(uid, accessToken);
                        }
                    }
                }
                else if (callback != null) {
                    callback.onTokenError("获取授权信息失败，" + task.response.getErrorMessage());
                }
            }
        });
        task.onConnectionState(false);
        task.execute();
        return task;
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    /**
     * Does nothing when no listener is stored; ERR_OK passes the code and this class's app id, and
     * any other error code gives a fixed message.
     */
    public void onAuthResponse(SendAuth.Resp resp) {
        if (loginCallback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                loginCallback.onSuccess(resp.code, getAppId());
            } else {
                loginCallback.onError("获取授权信息失败");
            }
        }
    }

    /**
     * 微信小程序订阅消息会调用的回调
     * @param resp 回调用参数
     * */
    public void onSubscribeResponse(SubscribeMessage.Resp resp) {
        // Only a confirmed subscription with ERR_OK is reported to the server; the report's
        // outcome is not acted on.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && "confirm".equals(resp.action)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("openid", resp.openId);
                obj.put("appid", "YOUR_WECHAT_APP_ID");
                obj.put("scene", resp.scene + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetworkConfig.createRequest("/ugc/daltenix/wechat/subscribe/report", obj, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (task.response.success) {

                    }
                }
            });
        }
    }

    /**
     * Unlike requestLogin, this sends with a fixed state and a "login"-prefixed transaction and
     * stores no listener, so onAuthResponse reaches only whatever listener was stored earlier.
     */
    public void sendLoginRequest() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.example.phonics";
        req.transaction = "login" + String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(req);
    }

    public void requestLogin(String type, LoginListener callback) {
        // Stored before sending so onAuthResponse can find it when WeChat replies.
        loginCallback = callback;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = getAppId();
        // An empty type leaves the transaction unset; the boolean from sendRequest is dropped.
        if (!TextUtils.isEmpty(type)) {
            req.transaction = type + System.currentTimeMillis();
        }
        sendRequest(req);
    }

    /**
     * Sends an authorization request tagged with a "bind"-prefixed transaction;
     * WechatBindManager.startBind calls this after storing its callback.
     */
    public void sendBindRequest() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.example.phonics";
        req.transaction = "bind" + String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(req);
    }

    /**
     * Returns false when the API is absent or the SDK refuses the request.
     */
    public boolean sendRequest(BaseReq req) {
        return wxApi != null && wxApi.sendReq(req);
    }

    public void sendRequestAsync(BaseReq req) {
        if (wxApi != null) {
            wxApi.sendReq(req);
        }
    }

    /**
     * 回调接口，返回获取到的 openId 以及 accessToken
     */
    public interface TokenListener {
        public void onToken(String openId, String accessToken);

        public void onTokenError(String errMsg);
    }

    public void shareImage(boolean share2TimeLine, Bitmap shareImage) {
        WXImageObject imgObj = new WXImageObject(shareImage);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The timeline gets a thumbnail from createThumbnail and the chat scene gets one from
        // scaleBitmap; either is recycled after setThumbImage.
        Bitmap thumb = share2TimeLine ? BitmapHelper.createThumbnail(shareImage,100f) :BitmapHelper.scaleBitmap(shareImage,0,200f,false);
        msg.setThumbImage(thumb);
        if (thumb != null) {
            thumb.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        req.scene = share2TimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * @param thumb 缩略图
     * */
    public void shareMiniProgram(String webpageUrl, String miniprogramType,Bitmap thumb, WXMiniProgramObject miniProgramObject, Bitmap.CompressFormat compressFormat) {
        // Always targets the chat scene and uses the compressed thumbData path; the URL and type
        // strings fill the message's title and description slots.
        sendMediaMessage(webpageUrl, miniprogramType, createTransaction("miniprogram"), toSceneCode(false),
                thumb,miniProgramObject,true,compressFormat);
    }
    public void shareMusic(boolean share2TimeLine, String title, String description, String musicDataUrl, String musicUrl, Bitmap thumb) {
        // On the timeline the description is trimmed and cut to at most 50 characters, so
        // description must then be non-null, since trim is called on it.
        String tmpDescription = share2TimeLine ? description.trim().substring(0, clampLength(description.trim())) :
                description;
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;
        musicObject.musicDataUrl = musicDataUrl;
        shareMedia(title,tmpDescription,createTransaction("music"),toSceneCode(share2TimeLine),thumb,musicObject);
    }

    /**
     * Maps the flag to the timeline scene when true and to the chat session scene when false.
     */
    private int toSceneCode(boolean share2TimeLine) {
        return share2TimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * 分享一个视频类型的消息
     *
     * @param share2TimeLine 是否为朋友圈
     * @param title          视频标题
     * @param desc           视频描述
     * @param videoLowBandUrl WXVideoObject#videoLowBandUrl
     * @param videoUrl       WXVideoObject#videoUrl
     * @param thumb          缩略图
     */
    public void shareVideo(boolean share2TimeLine, String title, String desc, String videoLowBandUrl, String videoUrl, Bitmap thumb) {
        // Same timeline trimming as shareMusic; in the chat scene desc is sent unchanged.
        String tmpDescription = share2TimeLine ? desc.trim().substring(0, clampLength(desc.trim())) :
                desc;
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoUrl;
        videoObject.videoLowBandUrl = videoLowBandUrl;
        shareMedia(title,tmpDescription,createTransaction("video"),toSceneCode(share2TimeLine),thumb,videoObject);
    }


    /**
     * 分享一个具有网页类型的消息
     *
     * @param share2TimeLine 是否分享到朋友圈
     * @param title          标题
     * @param desc           网页描述
     * @param webpageUrl     WXWebpageObject#webpageUrl
     * @param thumb          缩略图
     */
    public void shareWebpage(boolean share2TimeLine, String title, String desc, String webpageUrl, Bitmap thumb, boolean appendTitle) {
        String tmpDescription = share2TimeLine ? desc.trim().substring(0, clampLength(desc.trim())) :
                desc;
        String newTitle;
        // Chat keeps the given title; timeline uses the clipped description, or "title —
        // description" when appendTitle is set, e.g. "Unit 1" and "Vowels" give "Unit 1 — Vowels".
        if (!share2TimeLine) {
            newTitle = title;
        } else {
            if (!appendTitle) {
                newTitle = tmpDescription;
            } else {
                newTitle = title + " — " + tmpDescription;
            }
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        shareMedia(newTitle,tmpDescription,createTransaction("webpage"),toSceneCode(share2TimeLine),thumb,webpage);
    }


    public static String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
