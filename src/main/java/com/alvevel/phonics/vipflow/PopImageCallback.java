/*
 * After an image preload succeeds, shows the image in a bottom-sheet dialog and hands button
 * clicks to RouteDialogListener, which reads the activity and route kept here.
 * VipManager.showPopImage creates it when a function check is denied. Nothing happens if the load
 * fails.
 */
package com.alvevel.phonics.vipflow;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alvevel.phonics.base.view.DialogPresenter;
import com.alvevel.phonics.vip.view.DlgImageView;

import app.image.ImageService;

class PopImageCallback implements ImageService.LoadCallback {
    final Activity activity;
    final String route;

    PopImageCallback(VipManager vipManager, Activity activity, String route) {
        this.activity = activity;
        this.route = route;
    }

    @Override
    public void onComplete(boolean succeed, Bitmap bitmap, String url) {
        if (succeed) {
            DialogPresenter dialog = new DialogPresenter(activity);
            DlgImageView view = new DlgImageView(activity);
            dialog.setBuilderProvider(new DialogPresenter.BottomSheetBuilder(view));
            view.showImage(bitmap, new RouteDialogListener(this, dialog));
            dialog.setContentView(view);
            dialog.show();
        }
    }
}
