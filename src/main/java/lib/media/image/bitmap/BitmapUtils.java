package lib.media.image.bitmap;

import android.graphics.Bitmap;

import com.obvalia.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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
}
