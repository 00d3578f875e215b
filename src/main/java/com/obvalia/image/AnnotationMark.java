/*
 * Represents one image, identified by type and source, that can be shown from memory, from a
 * cached file, or after it is downloaded to that file. ImageManager creates and shares these
 * objects. Callers add LoadListeners, call download, and on completion call loadBitmap, which
 * checks the shared memory cache and then the file, decoding and shaping the bitmap by type. The
 * file path comes from getFilePath: local sources are used as they are, and remote ones map to a
 * hashed name under a per-type cache folder. A non-null downloader marks a download in flight,
 * blocks a second one, and is cleared when the download finishes or is cancelled.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.obvalia.utils.AppEnv;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.Logger;

import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.http.client.ProgressListenerHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class AnnotationMark implements ImageRequest, ImageTask, Serializable {

    /**
     * Callbacks waiting for the download result; removing the last one cancels the download if
     * that is possible.
     */
    private final HashSet<LoadListener> listeners = new HashSet<>();

    private long imageId;

    private ImageType type;

    private String source;
    /**
     * Key into the shared in-memory bitmap cache, supplied by ImageManager.
     */
    private String cacheKey;
    private Context context;
    private ProgressListenerHolder downloader;


    AnnotationMark(Context ctx, ImageType type, String source, String cacheKey) {
        context = ctx.getApplicationContext();
        this.type = type;
        this.cacheKey = cacheKey;
        if (source.startsWith("file://")) {
            source = source.substring(7);
        }

        this.source = source;
    }

    /**
     * Cancellation can fail; in that case the field stays set and the finish callback clears it.
     */
    private void releaseDownloader() {
        ProgressListenerHolder dot = downloader;
        if (null != dot && dot.tryCancel()) {
            downloader = null;
        }
    }

    /**
     * Every type maps to the same placeholder resource.
     */
    private int getBlurResId() {
        switch (type) {
            case kOrdinaryUri:
                return DrawableRes.pic_default_blur;
            case kAvatar:
                return DrawableRes.pic_default_blur;
            case kRoundRectangle:
                return DrawableRes.pic_default_blur;
            default:
                return DrawableRes.pic_default_blur;
        }
    }

    /**
     * Ordinary and rounded-rectangle images share the url folder, and both avatar types share the
     * avatar folder. Any other type yields null, so getFilePath returns null and no file is read
     * or written.
     */
    private static String buildRemoteUrl(ImageType type, String name) {
        switch (type) {
            case kOrdinaryUri:
            case kRoundRectangle:
                return AppEnv.getInstance().getCachePath() + "url/" + name;
            case kAvatar:
            case kRectAvatar:
                return AppEnv.getInstance().getCachePath() + "avatar/" + name;
            default:
                return null;
        }
    }

    /**
     * Anything that does not start with "http" counts as local, so "" and "/sdcard/a.png" are
     * local while http and https URLs are remote.
     */
    private static boolean isLocalPath(String url) {
        return url.indexOf("http") != 0;
    }

    private static String resolveUrl(ImageType type, String source) {
        if (isLocalPath(source)) {
            return source;
        }
        // A remote source is stored under the first ten characters of its hash, for example the
        // cache path plus "avatar/" plus that prefix for an avatar.
        String hash = CharUtils.hash(source).substring(0, 10);
        return buildRemoteUrl(type, hash);
    }

    /**
     * Resets the file's modification time on every hit, so the file's age reflects its last read
     * rather than its download.
     */
    private File getCachedFile() {
        String path = getFilePath();
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                f.setLastModified(System.currentTimeMillis());
                return f;
            }
        }

        return null;
    }

    private int getDefaultResId() {
        switch (type) {
            case kOrdinaryUri:
                return DrawableRes.pic_default;
            case kAvatar:
                return DrawableRes.default_avatar;
            case kRoundRectangle:
                return DrawableRes.pic_default;
            default:
                return DrawableRes.pic_default;
        }
    }

    /**
     * Avatars decode to at most 200; the other types use the device limit from AppUtils.
     */
    private int getMaxSize() {
        switch (type) {
            case kOrdinaryUri:
                return AppUtils.getMaxBitmapSize(context);
            case kAvatar:
                return 200;
            case kRoundRectangle:
                return AppUtils.getMaxBitmapSize(context);
            default:
                return AppUtils.getMaxBitmapSize(context);
        }
    }

    /**
     * Iterates over a copy, so a listener can add or remove listeners during its callback without
     * a ConcurrentModificationException.
     */
    private void notifyListeners(final boolean success, final int statusCode, final String msg) {
        for (LoadListener chunk : new ArrayList<>(listeners)) {
            chunk.onLoadComplete(this, success, statusCode, msg);
        }
    }

    @Override
    public boolean hasSource() {

        // && binds tighter than ||, so this is true for a positive imageId, or for a non-empty
        // source that starts with "http".
        return imageId > 0 || !TextUtils.isEmpty(source) && !isLocalPath(source);
    }

    @Override
    public Bitmap getDefaultBitmap() {
        int istr = getDefaultResId();
        return ImageManager.getInstance().loadResource(context, istr);
    }

    @Override
    public Bitmap getBlurBitmap() {
        int resId = getBlurResId();
        return ImageManager.getInstance().loadResource(context, resId);
    }

    @Override
    public void removeListener(LoadListener listener) {
        listeners.remove(listener);
        // Once nobody is waiting for the result, the in-flight download is cancelled if possible.
        if (listeners.isEmpty()) {
            releaseDownloader();
        }
    }

    @Override
    public boolean isFileCached() {
        String path = getFilePath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    @Override
    public Bitmap loadBitmap() {
        // Checks the memory cache first, then the file on disk; a miss in both returns null, and
        // the caller must download.
        Bitmap bmp = ImageManager.getInstance().getFromMemory(cacheKey);
        if (null == bmp) {
            File confFile = getCachedFile();
            if (null != confFile) {
                bmp = BitmapHelper.decodeFile(confFile.getPath(), getMaxSize());
                // If a file under 10240 bytes fails to decode, it is deleted so the next download
                // fetches it again instead of reusing it.
                if ((null == bmp) && confFile.length() < 10240) {
                    Logger.error("loadImage fail may be download error file, path: "
                            + confFile.getPath());
                    confFile.delete();
                }
                // Avatars are cropped round and rounded rectangles get 4 dp corners before
                // caching, so the cached bitmaps are already shaped.
                if (ImageType.kAvatar == type) {
                    bmp = BitmapHelper.toRoundBitmap(bmp, true);
                } else if (ImageType.kRoundRectangle == type) {
                    bmp = ImageUtils.roundCorners(bmp, AppUtils.dpToPx(4,context));
                }
                // Only a bitmap that loaded is cached; a null result makes the next call try the
                // disk again.
                if (bmp != null) {
                    ImageManager.getInstance().putToMemory(cacheKey, bmp);
                }
            }
        }

        return bmp;
    }

    @Override
    public void addListener(LoadListener listener) {
        listeners.add(listener);
    }

    @Override
    public void download(Context context, final boolean newList) {
        // A download is already running for this image, and its completion will notify all
        // listeners.
        if (downloader != null) {
            return;
        }

        if (!this.hasSource()) {
            // Posting delivers the failure after download returns rather than inside it. new
            // Handler() needs a Looper on the calling thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The no-source case reports status code 1.
                    AnnotationMark.this.notifyListeners(false, 1, "不能下载本地图片");
                }
            });
        } else {
            String fileName = this.getFilePath();
            String url = this.getUrl();

            HttpManager tm = HttpManager.getInstance(context.getApplicationContext());

            this.downloader = new ProgressListenerHolder(url, tm, fileName, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    // The field is cleared before listeners are notified, so a listener may start
                    // a new download from its callback.
                    AnnotationMark.this.downloader.setListener(null);
                    AnnotationMark.this.downloader = null;
                    AnnotationMark.this.notifyListeners(task.response.success, task.response.errorCode,
                            task.response.getErrorMessage());
                }
            });

            // The newList flag is passed to the shared queue unchanged.
            ImageManager.getInstance().enqueue(this.downloader, newList);
        }
    }


    @Override
    public String getFilePath() {
        // With a non-null source the path comes from resolveUrl; an empty source resolves to "",
        // which isFileCached treats as no file. Only a null source falls back to the id-based
        // name.
        if (null != source) {
            return resolveUrl(type, source);
        }
        return buildRemoteUrl(type, Long.toString(imageId));
    }

    @Override
    public String getUrl() {
        if (null != source) {
            return source;
        }
        return null;
    }

}
