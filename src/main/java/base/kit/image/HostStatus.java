package base.kit.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads thumbnails of the device's pictures and videos for the picture picker, one background
 * thread between start() and release(). A load is keyed by its tag (the picture or the bucket); a
 * newer load or cancel for the same tag drops the older one. Results arrive on the main thread
 * (null when no thumbnail could be made).
 */
public class HostStatus {

    public interface LoadListener {
        void onLoaded(Object tag, Bitmap bmp);
    }

    public interface BitmapListener {
        void onBitmapLoaded(Object item, Bitmap bmp);
    }

    /** Longest side of a thumbnail decoded from the file. */
    private static final int THUMB_SIZE = 256;

    private final ContentResolver resolver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, Future<?>> pending = new ConcurrentHashMap<>();
    private ExecutorService executor;

    public HostStatus(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        pending.clear();
    }

    public void cancel(Object tag) {
        Future<?> future = tag == null ? null : pending.remove(tag);
        if (future != null) {
            future.cancel(true);
        }
    }

    public void load(final Object tag, boolean isPhoto, long mediaId, String path, final BitmapListener listener) {
        submit(tag, isPhoto, mediaId, path, new LoadListener() {
            @Override
            public void onLoaded(Object t, Bitmap bmp) {
                listener.onBitmapLoaded(t, bmp);
            }
        });
    }

    public void loadThumbnail(Object tag, boolean isPhoto, long mediaId, String path, LoadListener listener) {
        submit(tag, isPhoto, mediaId, path, listener);
    }

    private synchronized void submit(final Object tag, final boolean isPhoto, final long mediaId,
            final String path, final LoadListener listener) {
        if (listener == null) {
            return;
        }
        start();
        cancel(tag);
        final Future<?>[] self = new Future<?>[1];
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = thumbnail(isPhoto, mediaId, path);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean current;
                        synchronized (HostStatus.this) {
                            current = tag == null || pending.remove(tag, self[0]);
                        }
                        if (current) {
                            listener.onLoaded(tag, bmp);
                        }
                    }
                });
            }
        });
        self[0] = future;
        if (tag != null) {
            pending.put(tag, future);
        }
    }

    @SuppressWarnings("deprecation")
    private Bitmap thumbnail(boolean isPhoto, long mediaId, String path) {
        Bitmap bmp = null;
        try {
            if (mediaId > 0) {
                bmp = isPhoto
                        ? MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null)
                        : MediaStore.Video.Thumbnails.getThumbnail(resolver, mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
            }
        } catch (RuntimeException ignored) {
        }
        if (bmp == null && isPhoto && path != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bmp = BitmapFactory.decodeFile(path, options);
        }
        return bmp;
    }
}
