package com.obvalia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions: to bytes, from drawables, mirrored and with rounded corners.
 */
public class ImageUtils {
    public static byte[] compressToBytes(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format) {
        return compressToBytes(bitmap, recycle, format, 100);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format) {
        return compressToBytes(bitmap, recycle, format, 100);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width());
        int height = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getBounds().height());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap flipped left to right.
     */
    public static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    public static Bitmap roundCorner(Bitmap bitmap, float radius) {
        return roundCorners(bitmap, radius);
    }

    /**
     * A size x size square of the bitmap's centre, with rounded corners.
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int radius, int size) {
        return createRoundedBitmap(bitmap, size, size, radius, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The bitmap drawn into width x height (CENTER_INSIDE fits it whole, anything else crops the
     * centre), with rounded corners.
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, float radius, ImageView.ScaleType scaleType) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float sx = width / (float) bitmap.getWidth();
        float sy = height / (float) bitmap.getHeight();
        float scale = scaleType == ImageView.ScaleType.CENTER_INSIDE ? Math.min(sx, sy) : Math.max(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float left = Math.max(0, (width - bitmap.getWidth() * scale) / 2f);
        float top = Math.max(0, (height - bitmap.getHeight() * scale) / 2f);
        canvas.drawRoundRect(new RectF(left, top, width - left, height - top), radius, radius, paint);
        return out;
    }
}
