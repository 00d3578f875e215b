/*
 * Asks the media scanner to index a single file. The constructor connects at once, the connect
 * callback scans the file's absolute path with no MIME type, and completion disconnects. Each
 * instance serves one file.
 */
package com.alvevel.phonics.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    private final File file;
    private final MediaScannerConnection scanner;

    public MediaScanHelper(Context context, File file) {
        this.file = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
    }
}
