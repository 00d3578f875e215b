package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvalia.utils.AccountManager;

import base.common.ui.ActivityUtils;

import app.http.client.HostSwitcher;
import app.http.client.HttpManager;
import app.upload.api.UploadLogger;

import java.io.File;
import java.io.InputStream;

public class ImageServiceImpl implements ImageService {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile ImageService instance;
    private HttpManager networkHelper;
    /**
     * Stays null until init runs; every load method reads it.
     */
    ImageLoader imageLoader;

    private ImageServiceImpl() {
    }

    public static ImageService getInstance() {
        if (instance == null) {
            synchronized (ImageServiceImpl.class) {
                if (instance == null) {
                    instance = new ImageServiceImpl();
                }
            }
        }
        return instance;
    }

    private static int getThreadPoolSize() {
        // Uses one thread fewer than there are cores, with a floor of 3: 8 cores give 7 threads,
        // while 4 cores give 3 (the floor).
        int count = Runtime.getRuntime().availableProcessors() - 1;
        if (count > 3) {
            return count;
        }
        return 3;
    }

    private static void logDebug(String msg) {

    }

    private static BitmapDisplayer createSimpleDisplayer() {
        return new SimpleBitmapDisplayer();
    }

    private ImageLoaderConfiguration.Builder createConfig(Context context) {
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);

        DisplayImageOptions.Builder optionsBuilder = createDefaultOptions();
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());

        configBuilder.threadPoolSize(ImageServiceImpl.getThreadPoolSize());
        // Network fetches go through HttpManager, so networkHelper must already be set when this
        // runs; init assigns it first.
        configBuilder.imageDownloader(new ImageServiceImpl.NetworkDownloader(context, networkHelper));

        // A channel matching this name, ignoring case, gets a 10 MB disk cache; every other
        // channel gets 200 MB.
        if (AccountManager.getInstance().getChannel().equalsIgnoreCase("xiaodu")) {
            configBuilder.diskCacheSize(10 * 1024 * 1024);
        } else {
            configBuilder.diskCacheSize(200 * 1024 * 1024);
        }

        return configBuilder;
    }

    /**
     * Baseline options for every load: RGB_565 bitmaps, memory and disk caching, EXIF rotation,
     * and exact scaling. Each call returns a fresh builder, so callers can change it without
     * affecting other requests.
     */
    private static DisplayImageOptions.Builder createDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.displayer(createSimpleDisplayer());
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        return builder;
    }

    private void displayWithOptions(String url, ImageView imageView, DisplayImageOptions options, LoadCallback callback) {
        // A new task per request, because each DisplayTask holds one callback, one URL and one
        // host-switch state.
        DisplayTask displayTask = new DisplayTask(imageLoader, HostSwitcher.getInstance());
        displayTask.displayInto(url, imageView, options, callback);
    }

    private String drawableUri(int imageResId) {
        return "drawable://" + imageResId;
    }

    private boolean isDrawableUri(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("drawable://");
    }

    /**
     * Resource images are already on the device, so the disk cache is turned off here, whichever
     * builder is passed in. A null builder falls back to the defaults.
     */
    private void displayResourceWithOptions(int imageResId, ImageView imageView, DisplayImageOptions.Builder optionsBuilder) {
        if (optionsBuilder == null) {
            optionsBuilder = ImageServiceImpl.createDefaultOptions();
        }

        optionsBuilder.cacheOnDisk(false);
        imageLoader.displayImage(drawableUri(imageResId), imageView, optionsBuilder.build());
    }

    /**
     * Tracks one load from start to end as the listener for every attempt. Host retries reuse the
     * same task, so the callback, original URL and cache flag carry across attempts. The callback
     * is set to null once it has been told the outcome, so onComplete runs at most once per task.
     */
    private static class DisplayTask implements ImageLoadingListener {

        private DisplayImageOptions.Builder optionsBuilder;
        private ImageViewAware imageAware;
        private ImageSize targetSize;
        private ImageService.LoadCallback callback;
        private boolean fromCache = false;
        /**
         * The WebP-rewritten URL of the latest attempt; success reports this one, while failure
         * and cancel report originalUrl.
         */
        private String currentUrl = null;
        private String originalUrl = null;
        private UploadLogger hostSwitch;
        private ImageLoader imageLoader;
        private HostSwitcher resolver;

        DisplayTask(ImageLoader imageLoader, HostSwitcher resolver) {
            this.imageLoader = imageLoader;
            this.resolver = resolver;
        }

        private void startLoad(String url, DisplayImageOptions options, ImageService.LoadCallback callback) {
            this.callback = callback;
            this.originalUrl = url;

            // The switcher decides which host URL each attempt uses and whether a failed attempt
            // may be retried.
            hostSwitch = resolver.createTask(url);

            if (options == null) {
                optionsBuilder = ImageServiceImpl.createDefaultOptions();
                options = optionsBuilder.build();
            } else {
                // Cloned so the wrapping displayer set below does not change the caller's options
                // object. With null options, the defaults are built once to read their displayer,
                // and the builder is kept for later attempts.
                optionsBuilder = new DisplayImageOptions.Builder().cloneFrom(options);
            }

            BitmapDisplayer displayer = options.getDisplayer();
            // Wraps the chosen displayer so the task learns whether the bitmap came from the
            // network.
            optionsBuilder.displayer(new ImageServiceImpl.DisplayTask.DelegatingDisplayer(displayer));

            loadUrl();
        }

        private void loadUrl() {
            // Called once per attempt. Each call asks the switcher afresh, so a retry after a host
            // switch loads from the new host.
            String finalUrl = ImageServiceImpl.toWebpUrl(hostSwitch.getCurrentUrl());
            currentUrl = finalUrl;

            // With a view target the image is displayed into it; otherwise it is only decoded at
            // targetSize, which is null for preload and loadOriginal.
            if (imageAware != null) {
                imageLoader.displayImage(finalUrl, imageAware, optionsBuilder.build(), this);
            } else {
                imageLoader.loadImage(finalUrl, targetSize, optionsBuilder.build(), this);
            }
        }

        public void displayInto(String url, ImageView imageView, DisplayImageOptions options, LoadCallback callback) {
            imageAware = new ImageViewAware(imageView);
            startLoad(url, options, callback);
        }

        /**
         * 把URL对应的图片下载成指定大小的图片
         *
         * @param url      原始的URL
         * @param maxSize  最大的大小
         * @param callback 回调
         */
        public void loadSized(String url, ImageSize maxSize, LoadCallback callback) {
            // No view is set here, so loadUrl takes the loadImage branch.
            targetSize = maxSize;
            startLoad(url, null, callback);
        }

        public void loadWithOptions(String url, DisplayImageOptions options, LoadCallback callback) {
            targetSize = null;
            startLoad(url, options, callback);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // Extended callbacks get onCancel instead of onComplete(false).
            if (callback instanceof ExtendedLoadCallback) {
                ((ExtendedLoadCallback) callback).onCancel(imageUri);
            } else if (callback != null) {
                callback.onComplete(false, null, originalUrl);
            }
            callback = null;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (callback != null) {
                callback.onComplete(true, loadedImage, currentUrl);
            }
            // Only a real network load counts as proof that the host works; cache hits leave the
            // switcher unchanged.
            if (!fromCache) {
                hostSwitch.markSucceeded(imageUri);
            }
            callback = null;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            logDebug("onLoadingFailed: Initial Url: " + originalUrl + " Current Url:" + currentUrl + " imageUri: " + imageUri + " failReason: " + failReason);

            // Builds the reason from the fail type and the cause's class. It stays empty when
            // there is no reason.
            String message = "";
            if (failReason != null) {
                message = " failReason: type =" + failReason.getType();
                if (failReason.getCause() != null) {
                    message += ("; Throwable = " + failReason.getCause().getClass());
                }
            }
            // Extended callbacks get onFail on every failed attempt, including ones followed by a
            // host retry, so they may see several onFail calls before the final onComplete.
            if (callback instanceof ExtendedLoadCallback) {
                ((ExtendedLoadCallback) callback).onFail(imageUri, message);
            }

            // The failure is recorded before canSwitchHost is checked, so that check sees this
            // attempt.
            hostSwitch.markFailed(imageUri, failReason.getCause());

            // A retry keeps the callback alive. Only when no further host is allowed does the
            // caller get onComplete(false) with the original URL.
            if (hostSwitch.canSwitchHost()) {
                loadUrl();
            } else {
                if (callback != null) {
                    callback.onComplete(false, null, originalUrl);
                }
                callback = null;
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (callback instanceof ExtendedLoadCallback) {
                ((ExtendedLoadCallback) callback).onStart(imageUri);
            }
        }

        /**
         * Passes each display through to the wrapped displayer after recording the load source. A
         * null delegate still records the source but draws nothing.
         */
        class DelegatingDisplayer implements BitmapDisplayer {
            BitmapDisplayer delegate;

            DelegatingDisplayer(BitmapDisplayer delegate) {
                this.delegate = delegate;
            }

            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                // Memory and disk-cache loads both count as cached; only a NETWORK source makes
                // onLoadingComplete mark the host as succeeded.
                fromCache = loadedFrom != LoadedFrom.NETWORK;
                if (delegate != null) {
                    delegate.display(bitmap, imageAware, loadedFrom);
                }
            }
        }
    }

    private static class NetworkDownloader extends BaseImageDownloader {

        private HttpManager helper;

        NetworkDownloader(Context context, HttpManager helper) {
            super(context);
            this.helper = helper;
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws java.io.IOException {
            return helper.openStreamSync(imageUri);
        }
    }

    private static String toWebpUrl(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return url;
        }

        if (!url.startsWith("http:") && !url.startsWith("https")) {
            return url;
        }

        // Every index below is into the full url. The search runs only within the query part and
        // is then offset back by queryIndex.
        int queryIndex = url.indexOf('?');
        if (queryIndex >= 0) {
            String query = url.substring(queryIndex);
            int fmtIndex = query.indexOf("x-oss-process=image");
            if (fmtIndex >= 0) {
                // The parameter runs up to the next '&' or the end of the URL. For
                // "...?x-oss-process=image/resize,w_100&t=1", the text "/format,webp" is inserted
                // just before "&t=1".
                int paramStart = queryIndex + fmtIndex;
                int paramEnd = url.indexOf('&', paramStart);
                if (paramEnd < 0) {
                    paramEnd = url.length();
                }
                // The rewrite is idempotent: a URL already asking for WebP comes back unchanged.
                if (url.substring(paramStart, paramEnd).contains("/format,webp")) {
                    return url;
                }
                return url.substring(0, paramEnd) + "/format,webp" + url.substring(paramEnd);
            }
            // With a query but no image parameter, a new parameter is added; a URL already ending
            // in '?' or '&' needs no extra separator.
            String separator = (url.endsWith("?") || url.endsWith("&")) ? "" : "&";
            return url + separator + "x-oss-process=image/format,webp";
        }

        return url + "?x-oss-process=image/format,webp";
    }

    /**
     * Scales decoded images down from sourceDensity to the screen's density, and never up. A 480
     * source on a 320 dpi screen decodes at 320/480, which is two thirds of the size. The decoding
     * options are attached only when the source density is higher than the target.
     */
    private void applyDensityOptions(Context context, DisplayImageOptions.Builder builder, int sourceDensity) {
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDensity = sourceDensity;
        bfOptions.inScaled = true;
        if (context != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            bfOptions.inTargetDensity = metrics.densityDpi;
        }
        if (bfOptions.inDensity > bfOptions.inTargetDensity) {
            builder.decodingOptions(bfOptions);
        }
    }

    private void applyDefaultDensity(Context context, DisplayImageOptions.Builder builder) {
        // Remote images and ordinary resources are treated as 480 dpi; the "large" variants use
        // 640.
        applyDensityOptions(context, builder, 480);
    }

    private void loadWithSize(String url, ImageSize targetSize, LoadCallback callback) {
        DisplayTask displayTask = new DisplayTask(imageLoader, HostSwitcher.getInstance());
        displayTask.loadSized(url, targetSize, callback);
    }

    private Bitmap loadBitmapSync(String url, int width, int height, DisplayImageOptions.Builder optionsBuilder) {
        if (optionsBuilder == null) {
            optionsBuilder = createDefaultOptions();
        }

        if (isDrawableUri(url)) {
            optionsBuilder.cacheOnDisk(false);
        } else {
            optionsBuilder.cacheOnDisk(true);
        }

        ImageSize targetSize = new ImageSize(width, height);
        return imageLoader.loadImageSync(url, targetSize, optionsBuilder.build());
    }

    @Override
    public String getDiskCachePath(String url) {
        // Uses the same WebP rewrite as the loader, so the key matches the cached entry. An
        // uncached URL gives an empty string rather than null.
        String targetUrl = toWebpUrl(url);
        File file = imageLoader.getDiskCache().get(targetUrl);
        return file == null ? "" : file.getPath();
    }

    @Override
    public void loadOriginal(String url, LoadCallback callback) {
        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        // NONE keeps the decoded image at its source size instead of fitting it to a target.
        optionsBuilder.imageScaleType(ImageScaleType.NONE);

        DisplayTask displayTask = new DisplayTask(imageLoader, HostSwitcher.getInstance());
        displayTask.loadWithOptions(url, optionsBuilder.build(), callback);
    }

    @Override
    public Bitmap loadResourceBitmapLarge(Context context, int resId) {
        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        applyDensityOptions(context, optionsBuilder, 640);
        return loadBitmapSync(drawableUri(resId), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, optionsBuilder);
    }

    @Override
    public Bitmap loadResourceBitmapSized(int resId, int maxWidth, int maxHeight) {
        return loadBitmapSync(drawableUri(resId), maxWidth, maxHeight, null);
    }

    @Override
    public Bitmap loadResourceBitmap(Context context, int resId) {
        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        applyDefaultDensity(context, optionsBuilder);
        return loadBitmapSync(drawableUri(resId), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, optionsBuilder);
    }

    @Override
    public void displayPlaceholder(String url, ImageView imageView, int placeHolder) {
        imageView.setImageDrawable(null);

        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        if (placeHolder != 0) {
            optionsBuilder.showImageOnLoading(placeHolder);
            optionsBuilder.showImageOnFail(placeHolder);
            optionsBuilder.showImageForEmptyUri(placeHolder);
        }
        DisplayImageOptions options = optionsBuilder.build();

        displayWithOptions(url, imageView, options, null);
    }

    @Override
    public void displayCircle(String url, ImageView imageView, int placeHolder) {
        displayCircleWithBorder(url, imageView, placeHolder, 0, 0);
    }

    @Override
    public void displayRounded(String url, ImageView imageView, int roundPixels, LoadCallback callback) {
        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        // ARGB_8888 instead of the default RGB_565, because RGB_565 has no alpha channel for the
        // transparent rounded corners.
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.displayer(new RoundedBitmapDisplayer(roundPixels));
        displayWithOptions(url, imageView, optionsBuilder.build(), callback);
    }

    @Override
    public void preload(String url, LoadCallback callback) {
        loadWithSize(url, null, callback);
    }

    @Override
    public void init(Context context) {
        // Sets the helper before createConfig, because the downloader built there keeps the helper
        // reference it is given.
        imageLoader = ImageLoader.getInstance();
        networkHelper = HttpManager.getInstance(context.getApplicationContext());

        ImageLoaderConfiguration.Builder builder = createConfig(context);
        ImageLoaderConfiguration config = builder.build();
        imageLoader.init(config);
    }

    @Override
    public void displayResourceLarge(int resId, ImageView imageView) {
        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        // Like displayResource, but treats the resource as 640 dpi, so dense artwork is scaled
        // down more on lower-density screens.
        applyDensityOptions(ActivityUtils.getContext(imageView), optionsBuilder, 640);
        displayResourceWithOptions(resId, imageView, optionsBuilder);
    }

    @Override
    public void displayResource(int resId, ImageView imageView) {
        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        applyDefaultDensity(ActivityUtils.getContext(imageView), optionsBuilder);
        displayResourceWithOptions(resId, imageView, optionsBuilder);
    }

    @Override
    public void displayScaledWithCallback(String url, ImageView imageView, LoadCallback callback) {
        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        applyDefaultDensity(ActivityUtils.getContext(imageView), optionsBuilder);
        // Clears the view first so a reused ImageView does not keep showing its previous image
        // while the new one loads.
        imageView.setImageDrawable(null);
        displayWithOptions(url, imageView, optionsBuilder.build(), callback);
    }

    @Override
    public void displayCircleWithBorder(String url, ImageView imageView, int placeHolder, int color, int borderSize) {
        imageView.setImageDrawable(null);

        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        optionsBuilder.displayer(new CircleBitmapDisplayer(color, borderSize));
        // A placeholder of 0 means none; otherwise the same image is shown while loading, on
        // failure and for an empty URI.
        if (placeHolder != 0) {
            optionsBuilder.showImageOnLoading(placeHolder);
            optionsBuilder.showImageOnFail(placeHolder);
            optionsBuilder.showImageForEmptyUri(placeHolder);
        }
        DisplayImageOptions options = optionsBuilder.build();

        displayWithOptions(url, imageView, options, null);
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        // Plain display uses the density-scaled path without placeholders or callback.
        displayScaledWithCallback(url, imageView, null);
    }

    @Override
    public void displayWithCallback(String url, ImageView imageView, LoadCallback callback) {
        imageView.setImageDrawable(null);
        // Null options make DisplayTask use the defaults, with no density scaling.
        displayWithOptions(url, imageView, null, callback);
    }

    @Override
    public void displayWithCustomDisplayer(String url, ImageView imageView, int color) {
        imageView.setImageDrawable(null);

        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        AnnotateTagDrawableCache displayer = new AnnotateTagDrawableCache(color);
        optionsBuilder.displayer(displayer);

        displayWithOptions(url, imageView, optionsBuilder.build(), null);
    }

    @Override
    public Bitmap loadBitmap(String url) {
        return loadBitmapSync(url, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null);
    }

    @Override
    public void displayResourceDefault(int resId, ImageView imageView) {
        displayResourceWithOptions(resId, imageView, null);
    }

    @Override
    public void preloadSized(String url, int maxWidth, int maxHeight, LoadCallback callback) {
        // Decodes at the given maximum size without a view; the callback receives the bitmap.
        loadWithSize(url, new ImageSize(maxWidth, maxHeight), callback);
    }

    @Override
    public void displayScaled(String url, ImageView imageView, int placeHolder) {
        imageView.setImageDrawable(null);

        DisplayImageOptions.Builder optionsBuilder = ImageServiceImpl.createDefaultOptions();
        if (placeHolder != 0) {
            optionsBuilder.showImageOnLoading(placeHolder);
            optionsBuilder.showImageOnFail(placeHolder);
            optionsBuilder.showImageForEmptyUri(placeHolder);
        }
        applyDefaultDensity(ActivityUtils.getContext(imageView), optionsBuilder);

        displayWithOptions(url, imageView, optionsBuilder.build(), null);
    }

    @Override
    public void displayWithoutCallback(String url, ImageView imageView) {
        displayWithCallback(url, imageView, null);
    }
}
