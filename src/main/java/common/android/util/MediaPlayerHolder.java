package common.android.util;

import app.core.media.MediaCache;

/** Media files kept on the device (see {@link MediaCache}). */
public final class MediaPlayerHolder {

    private static final MediaPlayerHolder INSTANCE = new MediaPlayerHolder();

    private MediaPlayerHolder() {
    }

    public static MediaPlayerHolder getInstance() {
        return INSTANCE;
    }

    public void preload(String url) {
        MediaCache.getInstance().startDownload(url);
    }
}
