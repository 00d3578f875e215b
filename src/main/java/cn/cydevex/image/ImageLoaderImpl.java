package cn.cydevex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.image.ImageService;
import app.image.ImageServiceImpl;

/**
 * The app's image loader, done by the image service: urls are shown and loaded through it, and a
 * cached bitmap is read from the service's disk cache.
 */
public class ImageLoaderImpl implements ImageLoader {

    private ImageService service() {
        return ImageServiceImpl.getInstance();
    }

    @Override
    public void init(Context context) {
        service().init(context);
    }

    @Override
    public void load(String url, ImageView imageView) {
        service().displayImage(url, imageView);
    }

    @Override
    public void load(String url, ImageView imageView, int placeHolder) {
        service().displayPlaceholder(url, imageView, placeHolder);
    }

    @Override
    public void loadImage(String url, ImageView imageView, int placeHolder) {
        service().displayPlaceholder(url, imageView, placeHolder);
    }

    @Override
    public void loadImage(String url, final LoadListener listener) {
        service().preload(url, listener::onLoadComplete);
    }

    @Override
    public void loadImage(String url, final LoadCallback callback) {
        service().preload(url, callback::onLoaded);
    }

    @Override
    public void loadAvatar(String url, ImageView imageView, int placeHolder) {
        service().displayCircle(url, imageView, placeHolder);
    }

    @Override
    public Bitmap loadBitmap(Context context, int resId) {
        return service().loadResourceBitmap(context, resId);
    }

    @Override
    public void loadBitmap(String url, final OnLoadCompleteListener listener) {
        service().preload(url, listener::onLoadComplete);
    }

    @Override
    public Bitmap getCachedBitmap(String path) {
        String file = service().getDiskCachePath(path);
        return file.isEmpty() ? null : BitmapFactory.decodeFile(file);
    }
}
