/*
 * Sends content to the WeChat and QQ share channels and turns each channel's result into a toast
 * and one call on the caller's ShareCallback. Every share method stores the callback and channel
 * in two fields, calls onShareStart, then hands off to WechatApi or QqShareManager. QQ results
 * come back through the IUiListener methods because this object is passed as the QQ listener,
 * while WeChat results arrive through the public onWeiXinResp, which this class does not register
 * itself. Each result path reports once and then clears the callback, so one instance tracks one
 * pending share at a time and a new share overwrites the fields of the previous one.
 */
package com.alvevel.phonics.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.share.ShareItem;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.device.QqShareManager;
import com.alvevel.phonics.device.WechatApi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.AppLifecycleMonitor;
import app.analytics.ShareConfig;

public class ShareListener implements IUiListener {

    /**
     * Callback for the share in progress; each share method sets it, and it is cleared to null
     * after the first result so later responses are not reported to it.
     */
    private WebUtils2.ShareCallback callback;
    /**
     * Channel of the current share, echoed back in onShareStart and onShareResult; unlike callback
     * it is never cleared.
     */
    private ShareConfig.ShareChannel shareType;

    public void onWeiXinResp(SendMessageToWX.Resp response) {
        String message = "分享失败";
        boolean result = false;
        // Only ERR_OK counts as success; any other code, including a user cancel, is reported as a
        // failure and shows the failure toast.
        if (response.errCode == BaseResp.ErrCode.ERR_OK) {
            message = "分享成功";
            result = true;
        }
        // The toast needs a live activity; when none is on top the toast is skipped, but the
        // callback still runs.
        Activity activity = AppLifecycleMonitor.getInstance().getTopActivity();
        if (activity != null) {
            android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
        }
        if (null != callback) {
            callback.onShareResult(result, shareType);
            // Cleared so that a repeated response for the same share cannot report twice.
            callback = null;
        }
    }

    public void shareImage(ShareConfig.ShareChannel type,
                                  Activity activity,
                                  String title,
                                  Bitmap imageBitmap,
                                  String localImagePath,
                                  WebUtils2.ShareCallback listener){
        // Stored before the hand-off so the asynchronous result handlers know whom to notify and
        // for which channel.
        callback = listener;
        shareType = type;

        if (null != callback) {
            callback.onShareStart(shareType);
        }

        // The two WeChat calls differ only in the boolean, which is true for the circle channel;
        // QQ gets the local file path instead of the bitmap, plus this listener for its result.
        // Any other channel sends nothing, although onShareStart has already fired.
        switch (type) {
            case kWeiXin:
                WechatApi.getInstance().shareImage(false, imageBitmap);
                break;
            case kWeiXinCircle:
                WechatApi.getInstance().shareImage(true, imageBitmap);
                break;
            case kQQ:
                QqShareManager.getInstance().shareImageToQq(activity, false, localImagePath, this);
                break;
            case kQzone:
                QqShareManager.getInstance().shareImageToQq(activity, true, localImagePath, this);
                break;
            default:
                break;
        }
    }

    public void shareMiniProgram(
            ShareConfig.ShareChannel type,
            Activity activity,
            ShareController.ShareCompanion.ShareModel shareModel,
            boolean showEnterprise,
            WebUtils2.ShareCallback listener,
            Bitmap.CompressFormat format
    ) {
        // The mini-program image takes priority over the ordinary thumb when choosing the logo.
        Bitmap thumb = shareModel.getMiniProgramImage();

        Bitmap defaultShareLogo = shareModel.getThumb();

        String name = shareModel.getTitle();
        String description = shareModel.getContent();

        // Only the WeChat chat channel sends a real mini program; every other channel falls back
        // to a plain link share.
        if (type == ShareConfig.ShareChannel.kWeiXin) {
            callback = listener;
            shareType = type;
            // Logo choice, traced: with a mini-program image, that image becomes the logo; without
            // one but with a thumb, the thumb stays the logo; with neither, the app share logo
            // resource is decoded and used.
            if (thumb == null) {
                if(defaultShareLogo == null) {
                    thumb = BitmapFactory.decodeResource(activity.getResources(), AppController.instance().appShareLogoResId());
                    defaultShareLogo = thumb;
                }
            }else {
                defaultShareLogo = thumb;
            }

            if (null != callback) {
                callback.onShareStart(shareType);
            }

            // If even the decoded resource is null, the method returns after onShareStart, so the
            // callback gets a start but no result from this call.
            if (null == defaultShareLogo) {
                return;
            }

            WXMiniProgramObject miniProgramObject = shareModel.getMiniProgram();
            WechatApi.getInstance().shareMiniProgram(name, description, defaultShareLogo, miniProgramObject, format);
        }else {
            // The link path gets the ordinary thumb rather than the mini-program image, and a null
            // ShareItem; shareLink sets callback and shareType itself, which is why they are only
            // set above for WeChat.
            shareLink(type, activity, name, description, shareModel.getTargetUrl(), defaultShareLogo,
                    shareModel.getThumbUrl(), showEnterprise, null, listener);
        }
    }

    public void shareWebPage(
            ShareConfig.ShareChannel type,
                                    Activity activity,
                                    String title,
                                    String content,
                                    String webPageUrl,
                                    String weixinUserName,
                                    Bitmap imageBitmap,
                                    String imageUrl,
                                    boolean showEnterprise,
                                    WebUtils2.ShareCallback listener){
        callback = listener;
        shareType = type;

        Bitmap defaultShareLogo = imageBitmap;
        String logoUrl = imageUrl;

        // A missing bitmap falls back to a bundled default drawable for WeChat, and a missing URL
        // to the kBounesShareLogoUrl image for QQ, because WeChat is sent the bitmap while QQ only
        // takes an image URL.
        if (imageBitmap == null) {
            defaultShareLogo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_share_musicredbag_logo);
        }

        if (imageUrl == null) {
            logoUrl = ShareUrl.kBounesShareLogoUrl.getUrl();
        }

        if (null != callback) {
            callback.onShareStart(shareType);
        }

        switch (type) {
            case kWeiXin:
                // Both WeChat branches send a music-type message carrying weixinUserName, with the
                // boolean selecting the circle channel.
                WechatApi.getInstance().shareMusic(false, title, content, webPageUrl, weixinUserName, defaultShareLogo);
                break;
            case kWeiXinCircle:
                WechatApi.getInstance().shareMusic(true, title, content, webPageUrl, weixinUserName, defaultShareLogo);
                break;
            case kQQ:
                QqShareManager.getInstance().shareLinkToQq(activity, false, title, content, webPageUrl, logoUrl, this);
                break;
            case kQzone:
                QqShareManager.getInstance().shareLinkToQq(activity, true, title, content, webPageUrl, logoUrl, this);
                break;
            default:
                break;
        }
    }

    /**
     * Same flow and fallbacks as shareWebPage; the only difference is that WeChat receives a video
     * message instead of a music message.
     */
    public void shareWebPageV2(ShareConfig.ShareChannel type,
                                     Activity activity,
                                     String title,
                                     String content,
                                     String webPageUrl,
                                     String weixinUserName,
                                     Bitmap imageBitmap,
                                     String imageUrl,
                                     boolean showEnterprise,
                                     WebUtils2.ShareCallback listener){
        callback = listener;
        shareType = type;

        Bitmap defaultShareLogo = imageBitmap;
        String logoUrl = imageUrl;

        if (imageBitmap == null) {
            defaultShareLogo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_share_musicredbag_logo);
        }

        if (imageUrl == null) {
            logoUrl = ShareUrl.kBounesShareLogoUrl.getUrl();
        }

        if (null != callback) {
            callback.onShareStart(shareType);
        }

        switch (type) {
            case kWeiXin:
                WechatApi.getInstance().shareVideo(false, title, content, webPageUrl, weixinUserName, defaultShareLogo);
                break;
            case kWeiXinCircle:
                WechatApi.getInstance().shareVideo(true, title, content, webPageUrl, weixinUserName, defaultShareLogo);
                break;
            case kQQ:
                QqShareManager.getInstance().shareLinkToQq(activity, false, title, content, webPageUrl, logoUrl, this);
                break;
            case kQzone:
                QqShareManager.getInstance().shareLinkToQq(activity, true, title, content, webPageUrl, logoUrl, this);
                break;
            default:
                break;
        }
    }



    public void shareLink(ShareConfig.ShareChannel type,
                                 Activity activity,
                                 String title,
                                 String content,
                                 String targetUrl,
                                 Bitmap imageBitmap,
                                 String imageUrl,
                                 boolean showEnterprise,
                                 ShareItem shareItem,
                                 WebUtils2.ShareCallback listener){
        callback = listener;
        shareType = type;

        Bitmap defaultShareLogo = imageBitmap;
        String logoUrl = imageUrl;

        // Unlike the web-page variants, the fallbacks here are the app's own share logo resource
        // and the kShareLogoUrl image.
        if (imageBitmap == null) {
            defaultShareLogo = BitmapFactory.decodeResource(activity.getResources(), AppController.instance().appShareLogoResId());
        }

        if (imageUrl == null) {
            logoUrl = ShareUrl.kShareLogoUrl.getUrl();
        }

        if (null != callback) {
            callback.onShareStart(shareType);
        }

        switch (type) {
            case kWeiXin:
                // showEnterprise is forwarded to WeChat only; QQ link shares take the logo URL
                // instead of the bitmap.
                WechatApi.getInstance().shareWebpage(false, title, content, targetUrl, defaultShareLogo, showEnterprise);
                break;
            case kWeiXinCircle:
                WechatApi.getInstance().shareWebpage(true, title, content, targetUrl, defaultShareLogo, showEnterprise);
                break;
            case kQQ:
                QqShareManager.getInstance().shareLinkToQq(activity, false, title, content, targetUrl, logoUrl, this);
                break;
            case kQzone:
                QqShareManager.getInstance().shareLinkToQq(activity, true, title, content, targetUrl, logoUrl, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete (Object response) {
        if (null != callback) {
            callback.onShareResult(true, shareType);
        }
        callback = null;

        ToastUtil.showSuccess("分享成功");
    }

    @Override
    public void onError (UiError uiError) {
        if (null != callback) {
            callback.onShareResult(false, shareType);
        }
        callback = null;

        ToastUtil.showFailure("分享失败");
    }

    @Override
    public void onCancel () {
        if (null != callback) {
            callback.onShareResult(false, shareType);
        }
        callback = null;
    }

    /**
     * Warnings change nothing; the share stays pending until a complete, error or cancel arrives.
     */
    @Override
    public void onWarning(int warningCode) {}
}
