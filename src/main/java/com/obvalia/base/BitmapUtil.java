package com.obvalia.base;

import android.graphics.Bitmap;

import com.obvalia.image.BitmapHelper;

/** The bitmap helpers under the name the crop and settings screens use: BitmapHelper's. */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The file decoded with its longer side at most maxSide. */
    public static Bitmap loadBitmap(String path, int maxSide) {
        return BitmapHelper.loadBitmap(path, maxSide);
    }

    /** A round cut of the bitmap (the source recycled when asked). */
    public static Bitmap toRound(Bitmap bitmap, boolean recycle) {
        return BitmapHelper.toRoundBitmap(bitmap, recycle);
    }
}
