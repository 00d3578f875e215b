package base.app.media;

import app.core.media.MediaCache;

/** Media files kept on the device (see {@link MediaCache}). */
public final class MediaPreloader {

    private static final MediaPreloader INSTANCE = new MediaPreloader();

    private MediaPreloader() {
    }

    public static MediaPreloader getInstance() {
        return INSTANCE;
    }

    public static MediaPreloader instance() {
        return INSTANCE;
    }

    public void preload(String url) {
        MediaCache.getInstance().startDownload(url);
    }
}
