/*
 * Receives the result of preloading the book's cover and, only when loading succeeded with a
 * non-null bitmap, hands that bitmap to the network executor for blurring.
 */
package com.obvalia.daltenix.detail.ui;

import android.graphics.Bitmap;

import app.image.ImageService;
import app.http.client.NetworkTask;

class BitmapLoadCallback implements ImageService.LoadCallback{
    final DalteNixDetailActivity activity;

    BitmapLoadCallback(DalteNixDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(boolean success, Bitmap bitmap, String url) {
        if (success && bitmap != null){
            NetworkTask.getExecutor().execute(new BlurBackgroundRunnable(this, bitmap));
        }
    }
}
