/*
 * Base class for ImageManager that adds two bitmap caches to the inherited task queue. Keyed
 * bitmaps go to the process-wide BitmapCache, and decoded drawable resources are kept by id behind
 * soft references, so the garbage collector may reclaim them. It also supplies the key builder and
 * the weak-reference purge used for the handle map.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import app.http.client.TaskQueue;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SoftBitmapCache extends TaskQueue {
    private final SparseArray<SoftReference<Bitmap>> bitmaps = new SparseArray<>();

    public SoftBitmapCache(int size) {
        super(size);
    }

    /**
     * An empty queue means nothing has been cleared, so the map scan is skipped. Otherwise the
     * queue is drained and the whole map is scanned, removing every cleared entry and not only
     * those polled. Keys are collected first, because removing entries while iterating the entry
     * set would throw ConcurrentModificationException. Map values must be References.
     */
    protected static void purgeCleared(ReferenceQueue refQueue, HashMap map) {
        if (null == refQueue.poll()) {
            return;
        }
        while (refQueue.poll() != null) {
            // 清空队列中剩余的引用
        }
        ArrayList<Object> keys = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Reference ref = (Reference) entry.getValue();
            if (ref.get() == null) {
                keys.add(entry.getKey());
            }
        }
        for (Object key : keys) {
            map.remove(key);
        }
    }

    /**
     * For example, kAvatar with "/a.png" gives "kAvatar-/a.png".
     */
    public static String buildKey(Enum e, String key) {
        return new StringBuilder(e.name()).append('-').append(key).toString();
    }

    /**
     * Every instance shares this singleton, so a bitmap put through any instance is visible to all
     * of them.
     */
    private BitmapCache memoryCache = BitmapCache.getInstance();

    /**
     * @param key Bitmap 的key
     * @return 如果存在则返回，否则为Null
     */
    public Bitmap getFromMemory(String key) {
        return memoryCache.getBitmap(key);
    }

    public Bitmap loadResource(Context context, int res) {
        Reference<Bitmap> ref = bitmaps.get(res);
        Bitmap bmp = ref == null ? null : ref.get();
        if (null == bmp) {
            // Id 0 is never decoded and returns null. A failed decode is not cached, so the next
            // call tries again.
            if (0 != res) {
                bmp = BitmapFactory.decodeResource(context.getResources(), res);
                if (null != bmp) {
                    bitmaps.put(res, new SoftReference<>(bmp));
                }
            }

        }
        return bmp;
    }

    /**
     * 缓存图片
     *
     * @param key    图片的key
     * @param bitmap bitmap
     */
    public void putToMemory(String key, Bitmap bitmap) {
        memoryCache.putBitmap(key, bitmap);
    }

}
