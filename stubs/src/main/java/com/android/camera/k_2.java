// Stand-in for android-cropimage's picture helpers (not on Maven Central), in the shape the app
// calls it: k(bitmap, degrees) turns a picture clockwise; 0 degrees (or no picture) gives it back.
package com.android.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class k_2 {
    public static Bitmap k(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
