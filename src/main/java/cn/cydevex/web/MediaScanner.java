package cn.cydevex.web;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Puts a saved file into the device's media store at once, so the gallery shows it.
 */
public class MediaScanner {

    public MediaScanner(Context context, File file) {
        if (context != null && file != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null, null);
        }
    }
}
