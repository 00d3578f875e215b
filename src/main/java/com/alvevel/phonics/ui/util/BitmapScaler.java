/*
 * Singleton that shrinks a bitmap whose width or height is larger than maxSize, scaling it so its
 * longer side becomes 720 px.
 */
package com.alvevel.phonics.ui.util;

import android.graphics.Bitmap;
import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BitmapScaler {

    @NotNull
    public static final BitmapScaler INSTANCE = new BitmapScaler();

    private BitmapScaler() {
    }

    @Nullable
    public final Bitmap scaleBitmap(@Nullable Bitmap sourceBitmap, final int maxSize) {
        // maxSize only decides whether to scale; the target is always 720. With maxSize 1000, a
        // 1440x960 bitmap gets ratio 0.5 and becomes 720x480. With maxSize 500, a 600x400 bitmap
        // gets ratio 1.2 and becomes 720x480.
        float maxWH = 720f;
        if (sourceBitmap != null && (sourceBitmap.getWidth() > maxSize ||
                sourceBitmap.getHeight() > maxSize)) {
            float ratio = maxWH / (sourceBitmap.getWidth() < sourceBitmap.getHeight() ?
                    sourceBitmap.getHeight() : sourceBitmap.getWidth());
            Log.e("zdzdzd", "scaleBitmap: " + (sourceBitmap.getWidth() * ratio) + ", " + (sourceBitmap.getHeight() * ratio));
            // No filtering is used. A null input, or a bitmap within maxSize, is returned as it
            // is.
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                    (int)(sourceBitmap.getWidth() * ratio), (int)(sourceBitmap.getHeight() * ratio), false);
        }
        return sourceBitmap;
    }
}
