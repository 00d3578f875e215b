package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loading entry point. init must run before any display or load call.
 */
public interface ImageService {

    void init(Context context);

    void displayImage(String url, ImageView imageView);

    /**
     * 加载图片
     *
     * @param url       图片URL地址
     * @param imageView imageView对象
     * @param callback  图片加载完成之后的回调
     */
    void displayWithCallback(String url, ImageView imageView, ImageService.LoadCallback callback);

    // 加载资源里面的图片
    void displayResource(int resId, ImageView imageView);

    /**
     * Decodes the resource as if it had a higher source density, so it is scaled down further than
     * displayResource.
     */
    void displayResourceLarge(int resId, ImageView imageView);

    /**
     * 按默认的尺寸返回一个位图
     *
     * @param resId     图片资源ID
     */
    Bitmap loadResourceBitmap(Context context, int resId);

    /**
     * 按指定的大小加载一个位图
     *
     * @param resId     图片资源ID
     * @param maxWidth  希望的宽度
     * @param maxHeight 希望的高度
     */
    Bitmap loadResourceBitmapSized(int resId, int maxWidth, int maxHeight);

    /**
     * 加载图片
     *
     * @param url 图片的url
     */
    Bitmap loadBitmap(String url);

    /**
     * 直接加载原图
     *
     * @param url      图片url
     * @param callback 回调
     */
    void loadOriginal(String url, ImageService.LoadCallback callback);


    /**
     * 加载大图
     *
     * @param resId     图片资源ID
     */
    Bitmap loadResourceBitmapLarge(Context context, int resId);

    /**
     * 预加载图片
     *
     * @param url      url
     * @param callback 回调
     */
    void preload(String url, LoadCallback callback);

    /*
      提前使用指定值加载图片
     */
    void preloadSized(String url, int maxWidth, int maxHeight, LoadCallback callback);

    /**
     * 将图片显示成圆形，带边框
     *
     * @param placeHolder 默认占位图
     */
    void displayCircleWithBorder(String url, ImageView imageView, int placeHolder, int boradColor, int borderSize);

    /**
     * 将图片显示成圆形
     */
    void displayCircle(String url, ImageView imageView, int placeHolder);

    void displayScaledWithCallback(String url, ImageView imageView, ImageService.LoadCallback callback);

    /**
     * 显示按屏幕密度缩放的图片
     */
    void displayScaled(String url, ImageView imageView, int placeHolder);

    /**
     * 显示圆角图片
     */
    void displayRounded(String url, ImageView imageView, int roundPixels, LoadCallback callback);

    /**
     * ImageServiceImpl calls this at most once per request. Success passes the rewritten URL;
     * failure passes the caller's URL with a null bitmap.
     */
    public interface LoadCallback {
        void onComplete(boolean success, Bitmap bitmap, String url);
    }

    /** Told the QR code drawn, or false with the reason it could not be drawn. */
    interface QrCodeCallback {
        void onResult(boolean success, Bitmap qr, String errorMessage);
    }

    /** Draws a QR code of the text (e.g. a scan-to-pay order) for the callback. */
    default void createQrCode(String text, QrCodeCallback callback) {
        try {
            callback.onResult(true, com.alvevel.phonics.share2.QrCodeGenerator.INSTANCE.createQrCode(text, 400, 400), null);
        } catch (Exception e) {
            callback.onResult(false, null, e.getMessage());
        }
    }

    public void displayPlaceholder(String url, ImageView imageView, int placeHolder);


    /**
     * ImageServiceImpl calls onCancel instead of onComplete on cancel. onFail fires on every
     * failed attempt, including attempts that are retried.
     */
    public interface ExtendedLoadCallback extends LoadCallback {

        /**
         * 加载开始
         */
        void onStart(String url);

        /**
         * 加载取消
         */
        void onCancel(String url);

        /**
         * 加载失败
         */
        void onFail(String url, String message);
    }

    public void displayWithoutCallback(String url, ImageView imageView);


    public void displayResourceDefault(int resId, ImageView imageView);

    public void displayWithCustomDisplayer(String url, ImageView imageView, int color);

    /**
     * Returns an empty string when nothing is cached for the URL.
     */
    String getDiskCachePath(String url);
}
