/*
 * Runs on the header's UI thread: it sizes the header to the cover's aspect ratio, shows the
 * blurred bitmap, and stores header heights for both orientations for onConfigurationChanged to
 * reuse.
 */
package com.obvalia.daltenix.detail.ui;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import me.jessyan.autosize.utils.ScreenUtils;

class BlurredHeaderRunnable implements Runnable{
    final BlurBackgroundRunnable runnable;
    final Bitmap bitmap;

    BlurredHeaderRunnable(BlurBackgroundRunnable runnable, Bitmap bitmap) {
        this.runnable = runnable;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = runnable.callback.activity.header.getLayoutParams();
        // Height is the unblurred cover's height-to-width ratio times the header's measured width,
        // e.g. a 600x400 cover in a 1080-pixel-wide header gives 720.
        params.height = (int) ((float)runnable.bitmap.getHeight() / runnable.bitmap.getWidth() * runnable.callback.activity.header.getMeasuredWidth());
        DalteNixDetailActivity activity = runnable.callback.activity;
        int[] wh = ScreenUtils.getRawScreenSize(activity);
        // Whichever screen side is longer is used as the landscape width and the shorter as the
        // portrait width, so both heights come out the same whatever the current orientation.
        if (wh[0] > wh[1]){
            activity.landscapeHeaderHeight = (int) ((float)runnable.bitmap.getHeight() / runnable.bitmap.getWidth() * wh[0]);
            activity.portraitHeaderHeight = (int) ((float)runnable.bitmap.getHeight() / runnable.bitmap.getWidth() * wh[1]);
        }else {
            activity.landscapeHeaderHeight = (int) ((float)runnable.bitmap.getHeight() / runnable.bitmap.getWidth() * wh[1]);
            activity.portraitHeaderHeight = (int) ((float)runnable.bitmap.getHeight() / runnable.bitmap.getWidth() * wh[0]);
        }

        activity.header.setLayoutParams(params);
        activity.headerImage.setImageBitmap(bitmap);
    }
}
