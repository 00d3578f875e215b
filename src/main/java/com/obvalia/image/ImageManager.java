/*
 * Singleton that hands out one shared image handle per type and URL, so callers asking for the
 * same image share listeners, download state and cache key. Handles are held weakly, and dead
 * entries are purged before each lookup. The inherited queue runs downloads, and the inherited
 * caches hold the bitmaps.
 */
package com.obvalia.image;

import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageManager extends SoftBitmapCache {
    private static volatile ImageManager instance;

    /**
     * Double-checked locking; the volatile field makes the published instance fully visible to
     * other threads.
     */
    public static ImageManager getInstance() {
        if (null == instance) {
            synchronized (ImageManager.class) {
                if (null == instance) {
                    instance = new ImageManager();
                }
            }

        }
        return instance;
    }

    /**
     * Keys come from buildKey, for example "kAvatar-/sdcard/a.png"; an entry's reference clears
     * once no caller holds the handle.
     */
    private final HashMap<String, WeakReference<ImageHandle>> handleMap = new HashMap<>();
    private final ReferenceQueue<ImageHandle> refQueue = new ReferenceQueue<>();

    public ImageManager() {
        super(2);
    }

    public ImageHandle getImageHandle(Context ctx, AnnotationMark.ImageType type, String url) {

        // A null URL becomes "", which gives the key "kAvatar-" for an avatar and a handle with no
        // source.
        if (null == url) {
            url = "";
        }
        purgeCleared(refQueue, handleMap);
        String fileKey = buildKey(type, url);
        WeakReference<ImageHandle> ref = handleMap.get(fileKey);
        // A cleared reference counts as a miss, and the new handle replaces the stale entry.
        ImageHandle h = ref == null ? null : ref.get();
        if (null == h) {
            h = new AnnotationMark(ctx, type, url, fileKey);
            handleMap.put(fileKey, new WeakReference<>(h, refQueue));
        }
        return h;
    }

    public ImageHandle createImageHandle(Context ctx, AnnotationMark.ImageType type, String url) {
        return getImageHandle(ctx, type, url);
    }

    public ImageHandle loadImage(Context ctx, AnnotationMark.ImageType type, String url) {
        return getImageHandle(ctx, type, url);
    }

    public ImageRequest loadImage(Context ctx, ImageOptions.ImageCategory category, String url) {
        // The cast holds because every handle created here is an AnnotationMark, which implements
        // ImageRequest.
        return (ImageRequest) getImageHandle(ctx, category.toImageType(), url);
    }

    public android.graphics.Bitmap loadBitmap(Context ctx, int resId) {
        return loadResource(ctx, resId);
    }

}
