/*
 * Once a good's share image has been preloaded, opens the share sheet with that bitmap and the
 * disk cache path for its URL. It passes a ShareChannelListener to react to the channel the user
 * picks. The scene and goodInfo are kept so that listener can place the order afterwards.
 */
package com.alvevel.phonics.vipflow;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.share.ShareController;
import com.alvevel.phonics.vip.model.PhVipGoodInfo;

import app.image.ImageService;

class ShareCallback implements ImageService.LoadCallback {
    final VipManager manager;
    final Activity activity;
    final int scene;
    final PhVipGoodInfo goodInfo;

    ShareCallback(VipManager manager, Activity activity, int scene, PhVipGoodInfo goodInfo) {
        this.manager = manager;
        this.activity = activity;
        this.scene = scene;
        this.goodInfo = goodInfo;
    }

    @Override
    public void onComplete(boolean succeed, Bitmap bitmap, String url) {
        if (succeed) {
            String imagePath = AppGlobals.getMediaManager().getDiskCachePath(url);
            ShareController.shareImage(activity, imagePath, bitmap, null, new ShareChannelListener(this));
        }
    }
}
