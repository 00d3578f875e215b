/*
 * LRU cache that weighs each bitmap by BitmapHelper.getBitmapSize and evicts the least recently
 * used entries once their total exceeds the size given at construction.
 */
package com.obvalia.image;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.obvalia.utils.Logger;

public class BitmapLruCache extends LruCache<Object, Bitmap> {

    public BitmapLruCache(int size) {
        super(size);
        Logger.d("maxSize: " + size);
    }

    @Override
    protected int sizeOf(Object key, Bitmap bitmap) {
        return BitmapHelper.getBitmapSize(bitmap);
    }
}
