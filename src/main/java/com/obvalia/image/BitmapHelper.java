package com.obvalia.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoding with a size limit, scaling, rounding and saving of bitmaps.
 */
public class BitmapHelper {
    /**
     * How an image is copied: its longer side at most maxSide pixels, written as JPEG of the
     * given quality.
     */
    public static class CopyOptions {
        public final int maxSide;
        public final int quality;

        public CopyOptions(int maxSide, int quality) {
            this.maxSide = maxSide;
            this.quality = quality;
        }
    }

    public static final CopyOptions COPY_OPTIONS = new CopyOptions(1280, 85);
    public static final CopyOptions defaultFormat = COPY_OPTIONS;

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getAllocationByteCount();
    }

    // ---- decoding ----

    /**
     * Decodes the file so that its longer side is not far above maxSide (a power-of-two
     * sample size); maxSide 0 or less decodes at full size. Null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSide > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (longer / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeSampled(String path, int maxSide) {
        return decodeFile(path, maxSide);
    }

    public static Bitmap loadBitmap(String path, int maxSide) {
        return decodeFile(path, maxSide);
    }

    /**
     * Decodes the file and scales it so its longer side is at most maxSide.
     */
    public static Bitmap decodeScaled(String path, int maxSide) {
        Bitmap bitmap = decodeFile(path, maxSide);
        if (bitmap == null || maxSide <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = maxSide / (float) longer;
        return scaleBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale, true);
    }

    // ---- scaling ----

    /**
     * Scales to the given size; a width or height of 0 keeps the aspect ratio from the other.
     * The source is recycled when asked and a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap src, float width, float height, boolean recycle) {
        if (src == null) {
            return null;
        }
        if (width <= 0 && height <= 0) {
            return src;
        }
        if (width <= 0) {
            width = src.getWidth() * height / src.getHeight();
        } else if (height <= 0) {
            height = src.getHeight() * width / src.getWidth();
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
        if (recycle && scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    /**
     * A copy whose longer side is at most maxSide pixels; the source is kept.
     */
    public static Bitmap createThumbnail(Bitmap src, float maxSide) {
        if (src == null) {
            return null;
        }
        int longer = Math.max(src.getWidth(), src.getHeight());
        if (longer <= maxSide) {
            return src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        float scale = maxSide / longer;
        return scaleBitmap(src, src.getWidth() * scale, src.getHeight() * scale, false);
    }

    // ---- shapes ----

    /**
     * The largest centred circle of the bitmap.
     */
    public static Bitmap toRoundBitmap(Bitmap src, boolean recycle) {
        if (src == null) {
            return null;
        }
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (recycle && out != src) {
            src.recycle();
        }
        return out;
    }

    public static Bitmap toCircle(Bitmap src, boolean recycle) {
        return toRoundBitmap(src, recycle);
    }

    public static Bitmap toRoundCorner(Bitmap src, float radius, boolean recycle) {
        if (src == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        if (recycle && out != src) {
            src.recycle();
        }
        return out;
    }

    // ---- saving and copying ----

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        return saveBitmap(bitmap, file, format, quality);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        return saveBitmap(bitmap, file, format, quality);
    }

    public static boolean saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        return saveBitmap(bitmap, file, format, quality);
    }

    /**
     * Copies an image, scaled down to the options' size and written as JPEG; false when the
     * source cannot be decoded or the copy cannot be written.
     */
    public static boolean copyFile(File src, File dst, CopyOptions options) {
        if (src == null || !src.isFile()) {
            return false;
        }
        Bitmap bitmap = decodeScaled(src.getPath(), options.maxSide);
        if (bitmap == null) {
            return false;
        }
        boolean ok = saveBitmap(bitmap, dst, Bitmap.CompressFormat.JPEG, options.quality);
        bitmap.recycle();
        return ok;
    }

    public static boolean copyImage(File src, File dst, CopyOptions options) {
        return copyFile(src, dst, options);
    }
}
