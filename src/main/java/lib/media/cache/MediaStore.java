package lib.media.cache;

import java.io.File;

import app.core.media.MediaCache;

/** Media files kept on the device (see {@link MediaCache}). */
public final class MediaStore {

    private static final MediaStore INSTANCE = new MediaStore();

    private MediaStore() {
    }

    public static MediaStore getInstance() {
        return INSTANCE;
    }

    public File getCachedFile(String url) {
        return MediaCache.getInstance().getCachedFile(url);
    }

    /** Downloads the url's file in the background unless it is there already. */
    public void cacheFile(String url) {
        MediaCache.getInstance().startDownload(url);
    }
}
