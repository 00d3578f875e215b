package cn.cydevex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The app's image loader (AppServices.getImageLoader()): shows pictures by url in views, loads
 * bitmaps by url or resource id and reports a url load through one of the listeners below
 * (success, the bitmap, and the url or cached path it came from).
 */
public interface ImageLoader {

    void init(Context context);

    void load(String url, ImageView imageView);

    void load(String url, ImageView imageView, int placeHolder);

    void loadImage(String url, ImageView imageView, int placeHolder);

    void loadImage(String url, LoadListener listener);

    void loadImage(String url, LoadCallback callback);

    void loadAvatar(String url, ImageView imageView, int placeHolder);

    Bitmap loadBitmap(Context context, int resId);

    void loadBitmap(String url, OnLoadCompleteListener listener);

    /** The bitmap kept in the cache for the path, or null. */
    Bitmap getCachedBitmap(String path);

    interface LoadListener {
        void onLoadComplete(boolean success, Bitmap bitmap, String url);
    }

    interface LoadCallback {
        void onLoaded(boolean success, Bitmap bitmap, String path);
    }

    interface OnLoadCompleteListener {
        void onLoadComplete(boolean success, Bitmap bitmap, String path);
    }
}
