package lib.media.image.bitmap;

import android.graphics.Bitmap;

import com.obvalia.image.BitmapHelper;
import com.obvalia.utils.ImageUtils;

import java.io.File;

/** Bitmap helpers of the poster and capture screens: a left-right flip and saving to a file. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap mirror(Bitmap bitmap) {
        return bitmap == null ? null : ImageUtils.mirror(bitmap);
    }

    public static Bitmap flipBitmap(Bitmap bitmap) {
        return mirror(bitmap);
    }

    /** Writes the bitmap in the format; true when it was written. */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        return BitmapHelper.saveBitmap(bitmap, file, format, quality);
    }
}
