package cn.cydevex.web;

import android.content.Context;

import java.io.File;

/**
 * The media scan of a saved file, under the name the screenshot share uses (see {@link MediaScanner}).
 */
public class MediaScannerClient extends MediaScanner {

    public MediaScannerClient(Context context, File file) {
        super(context, file);
    }
}
