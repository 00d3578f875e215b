package lib.core.util;

import app.core.media.MediaCache;

/** Media files kept on the device (see {@link MediaCache}). */
public final class MediaManager {

    private static final MediaManager INSTANCE = new MediaManager();

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public boolean isCached(String url) {
        return MediaCache.getInstance().isCached(url);
    }

    public boolean deleteLocalFile(String url) {
        return MediaCache.getInstance().deleteLocalFile(url);
    }
}
