/*
 * Wraps the QQ SDK as a lazily created singleton for login and for sharing images or links to QQ
 * or QZone. Each login or share first checks isQqAvailable and stores the caller's IUiListener in
 * one shared field. onActivityResult later hands the activity result to that listener and then
 * clears it. Only the latest call's listener receives a result, and the host activity must forward
 * its onActivityResult here for any callback to fire.
 */
package com.alvevel.phonics.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.analytics.ShareConfig;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.obvalia.utils.Logger;

import java.util.ArrayList;

public class QqShareManager {

    private final Tencent tencent;
    private IUiListener listener;
    private static QqShareManager instance;

    private QqShareManager() {
        Context context = ShareConfig.getContext();
        tencent = Tencent.createInstance("", context);
    }

    public static QqShareManager getInstance() {
        if (instance == null) {
            instance = new QqShareManager();
        }
        return instance;
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the field into a local so the null check and the delivery use the same listener.
        IUiListener listener = this.listener;
        if (listener != null) {
            try {
                Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            }
            catch(Exception ex) {
                Logger.error("on activity Result exception:" + ex.getMessage());
            }
            // Cleared even when delivery threw, so a later result cannot reach a stale listener.
            this.listener = null;
        }
    }

    public void login(Activity context, IUiListener listener) {
        if (!QqShareManager.isQqAvailable(context)) {
            return;
        }
        tencent.login(context, "get_simple_userinfo", listener);
        // Stored only after tencent.login returns, whereas the share methods store it before
        // sending.
        this.listener = listener;
    }

    /**
     * 分享图片至qq
     * @param inQZone 分享到qq空间
     * @param imageUrl 图片地址
     * @param listener 分享监听
     */
    public void shareImageToQq(Activity context, boolean inQZone,
                               String imageUrl, IUiListener listener) {
        if (!QqShareManager.isQqAvailable(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", imageUrl);
        bundle.putInt("req_type", 5);
        bundle.putInt("cflag", inQZone ? 1 : 0);//其它附加功能
        this.listener = listener;
        tencent.shareToQQ(context, bundle, listener);
    }

    /**
     * 分享一个具有网页类型的消息
     * @param inQZone 分享到空间
     * @param title 标题
     * @param content 内容
     * @param url 链接地址
     * @param imageUrl 封面地址
     * @param listener 分享回掉
     */
    public void shareLinkToQq(Activity context, boolean inQZone, String title,
                              String content, String url, String imageUrl,
                              IUiListener listener) {
        if (!QqShareManager.isQqAvailable(context)) {
            return;
        }
        Bundle bundle = new Bundle();

        // With no title, the content becomes the title and a fixed summary takes its place; e.g.
        // title "" and content "Lesson 3" give title "Lesson 3" with the fixed summary.
        if (TextUtils.isEmpty(title)) {
            title = content;
            content = "分享自示例学堂";
        }

        bundle.putString("title", title);
        bundle.putString("targetUrl", url);
        bundle.putString("summary", content);
        this.listener = listener;
        // QZone takes the cover as a one-item list under imageUrl, while QQ takes the same key as
        // a plain string.
        if (inQZone) {
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(imageUrl);
            bundle.putStringArrayList("imageUrl",
                    imageList);
            bundle.putInt("req_type",
                    1);
            tencent.shareToQzone(context, bundle, listener);
        } else {
            bundle.putString("imageUrl", imageUrl);
            bundle.putInt("req_type",
                    1);
            tencent.shareToQQ(context, bundle, listener);
        }
    }


    public static String getAppId() {
        return "";
    }

    public static boolean isQqAvailable(Context context) {
        return false;
    }
}
