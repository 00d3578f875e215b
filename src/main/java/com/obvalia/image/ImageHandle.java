/*
 * Contract for a loadable image: check memory and disk with loadBitmap, start a download when
 * needed, and receive the outcome through LoadListener callbacks.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageHandle {
    boolean hasSource();

    Bitmap getDefaultBitmap();

    Bitmap getBlurBitmap();

    boolean isFileCached();

    Bitmap loadBitmap();

    String getFilePath();

    String getUrl();

    void removeListener(LoadListener listener);

    void addListener(LoadListener listener);

    void download(Context ctx, boolean force);

    interface LoadListener {
        /**
         * In AnnotationMark, success and statusCode come from the download response, or are false
         * and 1 when there is no remote source.
         */
        void onLoadComplete(ImageHandle ann, boolean success, int statusCode, String msg);

    }

}
