/*
 * Callback that receives each ready bitmap with its origin path, plus a separate finish notice.
 */
package com.alvevel.phonics.scancard;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

public interface BitmapCallback {
    void onImageReady(@NotNull String originPath, @NotNull Bitmap bitmap);

    void onFinished();

}
