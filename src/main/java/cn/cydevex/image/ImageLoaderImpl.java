package cn.cydevex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import app.image.ImageService;
import app.image.ImageServiceImpl;

/**
 * The app's image loader (AppServices.getImageLoader()) over the shared image service.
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
        service().preload(url, (success, bitmap, u) -> {
            if (listener != null) {
                listener.onLoadComplete(success, bitmap, u);
            }
        });
    }

    @Override
    public void loadImage(String url, final LoadCallback callback) {
        service().preload(url, (success, bitmap, u) -> {
            if (callback != null) {
                callback.onLoaded(success, bitmap, u);
            }
        });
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
        service().loadOriginal(url, (success, bitmap, u) -> {
            if (listener != null) {
                listener.onLoadComplete(success, bitmap, u);
            }
        });
    }

    @Override
    public Bitmap getCachedBitmap(String path) {
        String file = service().getDiskCachePath(path);
        if (TextUtils.isEmpty(file)) {
            file = path;
        }
        return TextUtils.isEmpty(file) ? null : BitmapFactory.decodeFile(file);
    }
}
