/*
 * Small bitmap helpers that report failure through a return value instead of throwing: saving a
 * bitmap to a file, decoding a file, and reading a drawable resource.
 */
package app.media.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.obvalia.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class BitmapUtils {

    private static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Returns false for a null bitmap or a file that cannot be opened; otherwise returns what
     * compress reports. An existing file at the path is deleted first, and the stream is always
     * closed.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file,
                                     Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }

        if (file.isFile()) {
            file.delete();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger.w(e.toString());
            return false;
        }

        try {
            return bitmap.compress(format, quality, fOut);
        } finally {
            try {
                fOut.close();
            } catch (IOException ignored) {
                // the compress result is already decided
            }
        }
    }

    /**
     * Catches every Throwable, including OutOfMemoryError during decoding, and returns null
     * instead.
     */
    public static Bitmap decodeFile(String filepath, BitmapFactory.Options opts) {
        try {
            return BitmapFactory.decodeFile(filepath, opts);
        } catch (Throwable ex) {
            Logger.e(ex.toString());
            return null;
        }
    }

    public static Drawable getDrawableSafely(Context context, int id) {
        try {
            Drawable ret;
            // The two-argument form with a null theme exists from Lollipop; older versions use the
            // single-argument form. Any failure, such as a missing resource, gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ret = context.getResources().getDrawable(id, null);
            } else {
                ret = context.getResources().getDrawable(id);
            }
            return ret;
        } catch (Throwable ex) {
            return null;
        }
    }
}
