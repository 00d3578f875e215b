/*
 * Base for a share handler that also serves as a QQ UI listener and a Weibo share callback.
 * Subclasses implement link, image, item and Qzone sharing and activity results. The mini-program
 * and text paths here record the callback and channel, signal onShareStart, and hand the work to
 * WeChatShare. They then report a ShareEvent through ReportManager. callback and currentChannel
 * are overwritten by each such share.
 */
package com.alvevel.business.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.analytics.event.ShareEvent;

import cn.cydevex.web.WebUtils2;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.tauth.IUiListener;
import com.obvalia.utils.Logger;

import org.jetbrains.annotations.NotNull;

public abstract class ShareListener implements IUiListener, WbShareCallback {

    private WebUtils2.ShareCallback callback;
    private ShareConfig.ShareChannel currentChannel;

    public abstract void shareLink(ShareConfig.ShareChannel type, Activity activity, String title, String desc, String url,
                                   String imagePath, Bitmap bitmap, String picUrl, boolean silent, WebUtils2.ShareCallback callback);

    public void shareMiniProgram(@NotNull Activity activity, @NotNull ShareParams shareParams,
                                 Bitmap bitmap, WXMiniProgramObject miniProgramBean,
                                 boolean silent, WebUtils2.ShareCallback callback,
                                 Bitmap.CompressFormat format) {
        ShareEvent shareEvent = new ShareEvent();
        shareEvent.setSharePath(miniProgramBean.path);
        // Only the plain WeChat channel sends a mini program. Every other channel falls back to
        // shareWithItem with the params' link and thumbnail, passing the callback on.
        if (shareParams.channel == ShareConfig.ShareChannel.kWeiXin) {
            shareEvent.setShareTo("WECAHT");
            this.callback = callback;
            this.currentChannel = shareParams.channel;
            // The thumbnail falls back from the bitmap argument, to shareParams.thumbnail, then to
            // the configured default icon.
            if (bitmap == null) {
                bitmap = shareParams.thumbnail;
                if (null == bitmap) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), ShareConfigHolder.getShareConfig().getDefaultIconResId());
                }
            }
            // Start is signalled before the null-bitmap exit. That exit also skips the report
            // below.
            if (this.callback != null) {
                this.callback.onShareStart(shareParams.channel);
            }
            if (bitmap == null) {
                return;
            }
            WeChatShare.getInstance().shareMiniProgram(shareParams.title, shareParams.description, bitmap, miniProgramBean, format);
        } else {
            // Any other channel is recorded as moments, even though the item share below gets the
            // actual channel.
            shareEvent.setShareTo("WECHAT_MOMENTS");
            shareWithItem(shareParams.channel, activity, shareParams.title, shareParams.description, shareParams.url, shareParams.thumbnail, shareParams.imagePath, silent, null, callback);
        }
        // Reached by both branches, except the early exit when no thumbnail could be made.
        ReportManager.report(true, shareEvent, null);
    }

    public abstract void shareImage(ShareConfig.ShareChannel type, Activity activity, String title, String desc, Bitmap bitmap, String imagePath, WebUtils2.ShareCallback callback);

    public void shareText(ShareConfig.ShareChannel type, Activity activity, String text, WebUtils2.ShareCallback callback) {
        Logger.debug("shareText type: " + type);
        this.callback = callback;
        this.currentChannel = type;
        if (callback != null) {
            callback.onShareStart(type);
        }
        ShareEvent event = new ShareEvent();
        // Only the two WeChat channels send anything. Other channels still get onShareStart and an
        // event with no target set.
        switch (type) {
            case kWeiXinCircle:
                event.setShareTo("WECHAT_MOMENTS");
                // The boolean picks moments when true and a chat when false, matching the event
                // labels.
                WeChatShare.getInstance().shareText(true, text);
                break;
            case kWeiXin:
                event.setShareTo("WECAHT");
                WeChatShare.getInstance().shareText(false, text);
                break;
        }
        ReportManager.report(true, event, null);
    }

    public abstract void shareWithItem(ShareConfig.ShareChannel type, Activity activity, String title, String desc, String url,
                                       Bitmap thumb, String imagePath, boolean shouldShare, ShareItem shareItem, WebUtils2.ShareCallback callback);

    public abstract void shareLinkToQzone(ShareConfig.ShareChannel source, Activity activity, String title, String desc, String url,
                                          String picUrl, Bitmap bitmap, String imagePath, boolean silent, WebUtils2.ShareCallback callback);

    @Override
    public void onWarning(int code) {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Inputs read by shareMiniProgram. thumbnail is also the fallback image when no bitmap is
     * passed.
     */
    public static class ShareParams {
            public ShareConfig.ShareChannel channel;
            public String title;
            public String description;
            public String url;
            public Bitmap thumbnail;
            public String imagePath;
    }

}
