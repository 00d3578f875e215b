/*
 * Blurs the loaded cover on a background executor, then posts the result to the header view so
 * BlurredHeaderRunnable applies it on the UI thread.
 */
package com.obvalia.daltenix.detail.ui;

import android.graphics.Bitmap;

import com.alvevel.business.util.BlurBuilder;

class BlurBackgroundRunnable implements Runnable {
    final BitmapLoadCallback callback;
    final Bitmap bitmap;

    BlurBackgroundRunnable(BitmapLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap bitmapFin;
        try{
            BlurBuilder builder = BlurBuilder.with(callback.activity);
            builder.setBitmap(bitmap);
            builder.setPolicy(BlurBuilder.Policy.FAST_BLUR);
            builder.setScale(2);
            builder.setRadius(12);
            bitmapFin = builder.build();
        }catch (OutOfMemoryError e){
            // When blurring runs out of memory, the unblurred cover is shown rather than nothing.
            bitmapFin = bitmap;
        }

        // Header views are found in initViews; without them there is nothing to resize or fill.
        if (null == callback.activity.header || null == callback.activity.headerImage){
            return;
        }
        callback.activity.header.post(new BlurredHeaderRunnable(this, bitmapFin));
    }
}
