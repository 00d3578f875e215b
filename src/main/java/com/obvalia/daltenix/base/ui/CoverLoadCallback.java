/*
 * Receives the result of preloading a guide picture and opens PicCommonDlg with it. When a cover
 * URL is set, it first preloads the cover through ExtraImageCallback, which reads the fields
 * captured here through its owner reference.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.baseapi.GuideInfo;

import app.image.ImageService.LoadCallback;

class CoverLoadCallback implements LoadCallback {

    final String coverUrl;
    final Activity activity;
    final String route;
    final String gtype;
    final GuideInfo info;

    CoverLoadCallback(String coverUrl, Activity context, String route, String gtype, GuideInfo info) {
        this.coverUrl = coverUrl;
        this.activity = context;
        this.route = route;
        this.gtype = gtype;
        this.info = info;
    }

    @Override
    public void onComplete(boolean isSuccess, final Bitmap pic, String uri) {
        if (!isSuccess) {
            return;
        }
        if (pic != null) {
            // With no cover URL the dialog opens at once, and the null cover makes it hide its
            // book view; otherwise the picture waits in ExtraImageCallback until the cover
            // arrives.
            if (TextUtils.isEmpty(coverUrl)) {
                PicCommonDlg.showDialog(activity, pic, route, null, gtype, info);
            } else {
                AppInstanceHolder.getInstance().getImageService()
                        .preload(coverUrl, new ExtraImageCallback(this, pic));
            }
        }
    }
}
