/*
 * Second stage of the guide picture load: once the cover preloads, it opens PicCommonDlg with the
 * picture held from the first stage and the cover as the book image.
 */
package com.obvalia.daltenix.base.ui;

import android.graphics.Bitmap;

import app.image.ImageService.LoadCallback;

class ExtraImageCallback implements LoadCallback {

    final CoverLoadCallback owner;
    final Bitmap pic;

    ExtraImageCallback(CoverLoadCallback owner, Bitmap pic) {
        this.owner = owner;
        this.pic = pic;
    }


    @Override
    public void onComplete(boolean isSuccess, Bitmap bmp, String uri) {
        if (!isSuccess) {
            return;
        }
        if (bmp != null) {
            PicCommonDlg.showDialog(owner.activity, pic, owner.route, bmp, owner.gtype, owner.info);
        }

    }
}
