/*
 * Sends text and mini-program messages to WeChat through one lazily built IWXAPI, which is
 * registered with the configured app id when the singleton is first made. Both public share
 * methods lead into sendMessage. It fills a WXMediaMessage and uses the configured default icon
 * when no usable thumbnail is given. It then either compresses the thumbnail to bytes or scales it
 * down, and sends the request for the chosen scene. isWeChatInstalled needs no instance and checks
 * whether WeChat's launcher activity resolves.
 */
package com.alvevel.business.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.obvalia.image.BitmapHelper;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import app.business.base.Strings;
import app.analytics.ShareConfig;

import java.util.ArrayList;
import java.util.List;

public class WeChatShare {
    /**
     * The id is the type prefix plus the current millis; for example, "text" at 1000 ms gives
     * "text1000", and a null type gives just the millis.
     */
    private static String makeTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private final IWXAPI api;

    /**
     * The first call builds and registers the API; later calls reuse the same instance.
     */
    public static WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare();
        }
        return instance;
    }

    private WeChatShare() {
        api = WXAPIFactory.createWXAPI(ShareConfig.getContext(), ShareConfig.getWeChatAppId(), false);
        // 将应用的appId注册到微信
        if (api.registerApp(ShareConfig.getWeChatAppId())) {
            Logger.d("成功注册到微信。");
        } else {
            Logger.d("注册到微信失败。");
        }
    }

    /***
     * 微信分享文字
     * @param isShareToFriendsCircle    是否分享到朋友圈
     */
    public void shareText(final boolean isShareToFriendsCircle, final String text) {
        final WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        // Text shares pass no thumbnail, so sendMessage uses the default icon. The text serves as
        // both title and description, and the flag picks timeline or chat scene.
        shareMedia(makeTransaction("text"), boolToInt(isShareToFriendsCircle), null, textObj, text, text);
    }

    public void shareMiniProgram(final String title, final String description, final Bitmap thumb, final WXMiniProgramObject object, final Bitmap.CompressFormat thumbCompressFormat) {
        // Mini programs always go to the chat scene and take the compressed-bytes thumbnail path
        // in the format given.
        sendMessage(makeTransaction("miniprogram"), SendMessageToWX.Req.WXSceneSession, thumb, object, title, description, true, thumbCompressFormat);
    }

    /**
     * @param type        事务标识
     * @param to          分享场景
     * @param thumb       缩放的图片对象
     * @param mediaObject 分享多媒体对象
     * @param title       标题
     * @param description 描述
     */
    private void shareMedia(final String type, final int to, final Bitmap thumb, final WXMediaMessage.IMediaObject mediaObject, final String title, final String description) {
        sendMessage(type, to, thumb, mediaObject, title, description, false, null);
    }

    private void sendMessage(final String transaction, final int to, final Bitmap thumb, final WXMediaMessage.IMediaObject mediaObject, final String title, final String description, boolean compress, Bitmap.CompressFormat compressFormat) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = title;
        msg.description = description;
        Bitmap bitmap = thumb;
        // A null or recycled thumbnail is replaced by the default icon from the share config. If
        // decoding that fails too, an error toast is shown and nothing is sent.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), ShareConfigHolder.getShareConfig().getDefaultIconResId());
        }
        if (bitmap == null) {
            ToastUtil.showRes(Strings.share_err);
            return;
        }
        if (compress) {
            // The compressed path puts raw thumbnail bytes on the message and logs their length.
            msg.thumbData = ImageUtils.bitmapToBytes(bitmap, true, compressFormat);
            if (msg.thumbData != null) {
                Log.e("weixin share data", msg.thumbData.length + "/" + 131072);
            }
        } else {
            // The other path scales the image to a 100 thumbnail and hands it to setThumbImage,
            // which encodes it into the message, so the scaled copy can be recycled right after.
            final Bitmap thumbBmp = BitmapHelper.createThumbnail(bitmap, 100.0F);
            msg.setThumbImage(thumbBmp);
            if (thumbBmp != null) {
                thumbBmp.recycle();
            }
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = to;
        api.sendReq(req);
    }

    private static WeChatShare instance;

    private int boolToInt(final boolean b) {
        // true maps to the timeline scene and false to the chat (session) scene.
        return b ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    public static boolean isWeChatInstalled(Context context) {
        // 通过微信启动页判断是否安装了微信
        Intent weChatIntent = new Intent();
        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));

        // On API 23 and later MATCH_ALL is used, so the query is not limited to default-category
        // activities.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PackageManager.MATCH_ALL : PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> mWeChat = context.getPackageManager().queryIntentActivities(weChatIntent, type);
        if (mWeChat != null && mWeChat.size() > 0) {
            return true;
        } else {
            // 查询无结果时再尝试resolveActivity
            if (mWeChat == null) {
                mWeChat = new ArrayList<>();
            }
            // When the query finds nothing, resolveActivity is tried as a second check; the app
            // counts as installed if either lookup finds a match.
            ResolveInfo info = context.getPackageManager().resolveActivity(weChatIntent, type);
            if (info != null) {
                mWeChat.add(info);
            }
            return !mWeChat.isEmpty();
        }
    }
}
