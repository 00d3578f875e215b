package com.obvalia.utils.media.scan;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks the media scanner to index a saved file, so it shows up in the gallery. Constructing one
 * starts the scan.
 */
public class MediaScanNotifier {
    public MediaScanNotifier(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }
}
