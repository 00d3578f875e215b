package app.media;

import android.os.Handler;
import android.os.Looper;

import app.core.media.MediaCache;

/**
 * Fetches audio files into the media cache ahead of playing them.
 */
public class AudioPlayer {

    /** Told on the main thread when an audio file is on the device (or its download ended). */
    public interface Listener {
        void onPlayComplete(String url);
    }

    private static final AudioPlayer instance = new AudioPlayer();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AudioPlayer getInstance() {
        return instance;
    }

    public boolean isDownloaded(String url) {
        return MediaCache.getInstance().isCached(url);
    }

    public void download(final String url, final Listener listener) {
        MediaCache.getInstance().startDownload(url, () -> {
            if (listener != null) {
                mainHandler.post(() -> listener.onPlayComplete(url));
            }
        });
    }
}
