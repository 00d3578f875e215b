/*
 * Fetches a splash advertisement description from a server, keeps the raw JSON in a per-user cache
 * file and the downloaded image or video on disk, and exposes the chosen material to callers. init
 * or syncInit must run first: they set the context, cache directory and advertise id, then
 * loadCache parses any cached JSON and updateConfig requests fresh data, whose reply is parsed
 * again and written back. Parsing picks one AdItem and one AdMaterial that fits the device,
 * starting an image or video download, and SharedPreferences flags record finished downloads so
 * the getters only return resources already on disk. A single-thread executor serializes cache
 * reads, writes and deletions.
 */
package cn.cydevex.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import cn.cydevex.ad.model.AdInfo;
import cn.cydevex.ad.model.AdItem;
import cn.cydevex.ad.model.AdMaterial;
import cn.cydevex.ad.model.AdRequest;

import com.obvalia.image.ImageHandle;
import com.obvalia.image.ImageManager;
import com.obvalia.image.ImageTask;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.Logger;

import app.media.bitmap.BitmapUtils;

import app.http.log.NativeReporter;
import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.http.client.ProgressListenerHolder;
import app.http.client.RetryTask;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SplashManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partially
     * constructed instance.
     */
    private static volatile SplashManager splashManager;
    private Context context;
    /**
     * Single worker thread: loadCache, saveCache and cache deletion queued here run one at a time
     * in submission order.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Replaced rather than reused by getConfigDelay, because a cancelled Timer can no longer
     * schedule tasks.
     */
    private Timer timer = new Timer();

    /**
     * Set by init to the cache directory plus splash_ad/, and wiped by deleteSplashInfo; null
     * until init runs.
     */
    private String mFilePath = null;

    /**
     * 视频首帧图片
     */
    private volatile Bitmap mVideoFF;

    private SplashManager() {

    }

    public static SplashManager getInstance() {
        if (splashManager == null) {
            synchronized (SplashManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (splashManager == null) {
                    splashManager = new SplashManager();
                }
            }
        }
        return splashManager;
    }

    public interface SplashDataListener {
        void parseDataComplete();
    }

    /**
     * Called at the end of each loadCache for a logged-in user, on whichever thread runs
     * loadCache, which is the worker thread after init.
     */
    private SplashDataListener mSplashDataListener;

    public void setSplashDataListener(SplashDataListener listener) {
        mSplashDataListener = listener;
    }

    /**
     * Appended to the user data directory and user id by getCachePath; the file is read and
     * written as GBK text.
     */
    private final static String K_CACHE_FILE_NAME = "SplashAd.dat";
    private static final String DATA_CACHE_CHARSET = "GBK";
    private static final long MAX_FILE_SIZE = 100 * 1024 * 1024;					// 缓存文件最大容量为100M
    /**
     * Becomes true once loadCache has run for a logged-in user, even when no cached JSON existed;
     * written on the worker thread, hence volatile.
     */
    private volatile boolean hasRead = false;
    /**
     * Sent as the advertise id in each request; the one-argument init and syncInit reuse the
     * current value, which is 0 on first use.
     */
    private long mAdvertiseId = 0;

    private boolean isOver7d5InchDevice = false;

    /**
     * One hour in milliseconds, the delay before updateConfig is retried after building or
     * starting the request throws.
     */
    private static final long HOUR = 3600000;

    private static final String SPLASH_LIB_EVENT_REPORT = "splash_lib_report";

    /**
     * Separate preferences file holding only the image URLs that preloadImageToMem reads; the
     * download flags live in the account settings preferences instead.
     */
    private static final String SPLASH_SP = "sp_splash_ad";
    private static final String SP_BG_IMAGE = "sp_bg_image_ad";
    private static final String SP_LOGO_IMAGE = "sp_LOGO_image_ad";
    private static final String IMAGE_TAG = "splash_ad_image";
    private static final String VIDEO_TAG = "splash_ad_video";

    /**
     * Guards only the one-argument init and syncInit; the two-argument versions reinitialize every
     * time they are called.
     */
    private boolean hasInit = false;

    /**
     * Size of the last bitmap returned by getSplashImage; both stay 0 until that succeeds.
     */
    private int mWidth = 0;
    private int mHeight = 0;


    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public ISplashResourceAdapter splashResourceAdapter;

    /**
     * Returns at once; loading the cache and the network request run on the worker thread.
     */
    public void init(Context context) {
        if (!hasInit) {
            init(context, mAdvertiseId);
            hasInit = true;
        }
    }

    /**
     * Same steps as init but on the calling thread, so the cache is parsed and the request started
     * before it returns.
     */
    public void syncInit(Context context) {
        if (!hasInit) {
            syncInit(context, mAdvertiseId);
            hasInit = true;
        }
    }

    public void init(Context context, long appid) {
        Logger.info("init SplashManager");
        mAdvertiseId = appid;
        this.context = context.getApplicationContext();
        splashResourceAdapter = new SimpleSplashResourceProvider(context);
        mFilePath = AppEnv.getInstance().getCacheDir() + "splash_ad/";
        isOver7d5InchDevice = AppUtils.isOver7d5InchDevice(context);

        // loadCache is queued before updateConfig, so cached data is parsed first and a later
        // network reply replaces mSplashModel rather than the reverse.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                loadCache();

                updateConfig();

            }
        });

    }

    public void syncInit(Context context, long appid) {
        Logger.info("init SplashManager");
        mAdvertiseId = appid;
        this.context = context.getApplicationContext();
        splashResourceAdapter = new SimpleSplashResourceProvider(context);
        mFilePath = AppEnv.getInstance().getCacheDir() + "splash_ad/";
        isOver7d5InchDevice = AppUtils.isOver7d5InchDevice(context);

        loadCache();

        updateConfig();

    }


    /**
     * Cancelling first drops any pending retry, so at most one delayed updateConfig is waiting at
     * a time.
     */
    private void getConfigDelay(long delay) {
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateConfig();
            }
        }, delay);
    }

    public void updateConfig() {
        ApiClient client = ApiClient.getInstance(context);
        Logger.info("send url " + mAdvertiseId);
        try {
            // Posts an AdRequest JSON with ad type 1 and the advertise id to the list endpoint,
            // with a 15 second timeout and up to 3 retries by RetryTask.
            RetryTask.RetryTaskBuilder builder = new RetryTask.RetryTaskBuilder();
            builder.setUrl("/adfish/adengineapi/ad/list/v2");
            builder.setClient(client);
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.setAdType(1);
            requestBuilder.setAdvertiseId(mAdvertiseId);
            builder.setPostData(requestBuilder.build().toJson());
            builder.setTimeoutSeconds(15);
            builder.setRetryCount(3);
            builder.setCallback(new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (task.response == null) {
                        reportLibInfo("task result is null");
                        return;
                    }
                    // success means usable data; HTTP success without success means the server
                    // answered with no ad, so every cached splash file and flag is removed on the
                    // worker thread; anything else is a transport error, reported with its error
                    // code and post data while the cache is left as it is.
                    if (task.response.success) {
                        Logger.info("retry task get splash");
                        parseResult(task.response);
                    } else if (task.response.isHttpSuccess()) {
                        Logger.info("retry task get splash no data " + task.response.errorCode);
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("remove cache");
                                try {
                                    deleteSplashInfo();
                                } catch (Exception exception) {
                                    Logger.info("remove cache fail " + exception.toString());
                                }
                            }
                        });

                    } else {
                        Logger.info("retry task get splash error: " + task.response.errorCode);

                        StringBuilder sb = new StringBuilder();
                        sb.append("get splash info error, error code: ").append(task.response.errorCode);
                        if (task.getPostData() != null) {
                            sb.append(" params: ").append(task.getPostData().toString());
                        }
                        reportLibInfo(sb.toString());
                    }
                }
            });

            builder.build().execute();
        } catch (Exception e) {
            reportLibInfo("get update config error");
            e.printStackTrace();
            // Schedules one more attempt an hour later.
            getConfigDelay(HOUR);
        }
    }

    private void parseResult(ApiClient.HttpResult result) {
        try {
            JSONObject response = result.data;
            Logger.info("parseResult: " + response);
            // A reply with no data or a null ent field counts as no ad: cache and downloads are
            // deleted on the callback thread, and nothing is parsed or saved.
            if (response == null || response.isNull("ent")) {
                deleteSplashInfo();
                reportLibInfo("delete splash info");
                return;
            }
            // Parsed with isNet true so a video material starts its download; the raw JSON is then
            // saved on the worker thread for the next loadCache.
            parseSplashConfig(response, true);
            // 保存缓存
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    saveCache(response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 拿整个json去解析模型
     */
    private void parseSplashConfig(JSONObject data, boolean isNet) {
        // A null input returns without touching mSplashModel, so the previous model stays in
        // place.
        if (data == null) {
            return;
        }
        try {
            AdInfo adInfo = AdInfo.parse(data);
            // Cleared before the item check so a reply without items leaves no stale model from an
            // earlier parse.
            mSplashModel = null;
            if (adInfo != null) {
                // Only the first item of the list is ever used.
                if (adInfo.getItemList() != null && !adInfo.getItemList().isEmpty()) {
                    //每个资源位数据单元目前只支持单个
                    mSplashModel = adInfo.getItemList().get(0);
                }
            }

            if (mSplashModel == null) {
                Logger.info("is null isOver7d5InchDevice " + isOver7d5InchDevice);
                reportLibInfo("splash model is null");
                return;
            }

            AdMaterial material = getMaterial();
            // Anything other than an image (type 1) or video (type 2) material stops here, keeping
            // mSplashModel but writing no flags.
            if (material == null ||
                    ((material.getMaterial_type() != 2) && (material.getMaterial_type() != 1))) {
                Logger.info("is null isOver7d5InchDevice " + isOver7d5InchDevice);
                reportLibInfo("splash model is null");
                return;
            }
            // From the network the video is downloaded, or skipped if already complete; from the
            // cache the first-frame JPEG saved beside the video is decoded into mVideoFF, which
            // stays null if that download never finished.
            if (material.getMaterial_type() == 2) {
                if (isNet) {
                    downLoadSplashVideo(material.getUrl());
                } else {
                    mVideoFF = getBitmap(material.getUrl());
                }
            }

            if (material.getMaterial_type() == 1) {
                // Starts the image download unless ImageManager reports the file as already
                // cached.
                checkPicture(material.getUrl());
            }

            // IMAGE_TAG is set for video materials too, so existSplashData stays true from here
            // until deleteSplashInfo clears it.
            AccountManager.getSettings().getPreferences().edit().putBoolean(IMAGE_TAG, true).apply();
            saveImageCacheInfoToSp(mSplashModel);


        } catch (final Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
    }

    /**
     * 广告的数据单元
     */
    private AdItem mSplashModel;

    public long getAid() {
        // Returns 0 when no model has been parsed.
        return mSplashModel == null ? 0 : mSplashModel.getAd_id();
    }

    public AdItem getSplashModel() {
        return mSplashModel;
    }

    public ImageHandle getSplashLogoPicture() {
        return null;
    }

    public ImageHandle getSplashImagePicture() {
        AdMaterial material = getMaterial();
        if (material != null && material.getMaterial_type() == 1) {
            String url = material.getUrl();
            if (TextUtils.isEmpty(url)) {
                reportLibInfo("picture url is null");
                return null;
            }

            ImageHandle imageHandle = getPicture(url);
            if (imageHandle == null) {
                reportLibInfo("picture is null");
                return null;

            } else {
                return imageHandle;
            }
        }

        return null;
    }

    public Drawable getSplashImage() {
        ImageHandle handle = getSplashImagePicture();
        if (handle == null) {
            return null;
        } else {
            if (handle.loadBitmap() == null) {
                reportLibInfo("picture getActualBitmap null");
                return null;
            }

            // Records the bitmap size into mWidth and mHeight as a side effect before wrapping the
            // bitmap with the stored context's resources.
            mWidth = handle.loadBitmap().getWidth();
            mHeight = handle.loadBitmap().getHeight();

            return new BitmapDrawable(context.getResources(), handle.loadBitmap());
        }
    }

    public Drawable getSplashLogo() {
        ImageHandle handle = getSplashLogoPicture();
        if (handle == null) {
            return null;
        } else {
            if (handle.loadBitmap() == null) {
                reportLibInfo("picture logo getActualBitmap null");
                return null;
            }

            return new BitmapDrawable(context.getResources(), handle.loadBitmap());
        }
    }

    public int getImageTimeOut() {
        return 3;
    }

    /**
     * Click target of the model, returned only when the chosen material is an image; getVideRoter
     * does the same for video.
     */
    public String getImageRouter() {
        AdMaterial material = getMaterial();
        if (material != null && material.getMaterial_type() == 1) {
            return mSplashModel.getClick_url();
        }
        return null;
    }

    /**
     * Returns a local file path, not the remote URL, and only when the download flag for this URL
     * is set and the file exists under the splash/ cache directory.
     */
    public String getSplashVideoUrl() {
        AdMaterial material = getMaterial();
        if (material != null && material.getMaterial_type() == 2) {
            String url = material.getUrl();
            if (TextUtils.isEmpty(url)) {
                reportLibInfo("get splash video is null");
                return null;
            }

            if (!videoDownLoadCompeleted(url)) {
                Logger.info("video DownLoad not Compeleted");
                reportLibInfo("video DownLoad not Compeleted");
                return null;
            }

            String filePath = generatePath(url);
            if (fileIsExists(filePath)) {
                Logger.info("return path: " + filePath);
                return filePath;
            } else {
                reportLibInfo("video file path is not exist " + filePath);
            }
        }

        return null;
    }

    public String getVideRoter() {
        AdMaterial material = getMaterial();
        if (material != null && material.getMaterial_type() == 2) {
            return mSplashModel.getClick_url();
        }
        return null;
    }

    public Drawable getVideoFirstFrame() {
        // Read once into a local so releaseBitmapRes clearing the field between the check and the
        // wrap cannot make the wrap see null.
        Bitmap videoFrame = mVideoFF;
        if (videoFrame != null) {
            Logger.info("BitmapDrawable");
            return new BitmapDrawable(videoFrame);
        } else {
            Logger.info(" getVideoFirstFrame is null");
            return null;
        }
    }


    /**
     * True once either flag was set by parseSplashConfig or a finished video download, and false
     * after deleteSplashInfo; nothing on disk is checked.
     */
    public boolean existSplashData() {
        return AccountManager.getSettings().getPreferences().getBoolean(IMAGE_TAG, false) ||
                AccountManager.getSettings().getPreferences().getBoolean(VIDEO_TAG, false);
    }



    /**
     * Scans materials in list order and returns the first with a non-empty URL, a style that fits
     * the device and type 1 or 2; null when none qualifies or no model exists. Each getter calls
     * it afresh, so a change of orientation can change the answer.
     */
    private AdMaterial getMaterial() {
        if (mSplashModel != null) {
            if (mSplashModel.getMaterial_list() != null && !mSplashModel.getMaterial_list().isEmpty()) {
                List<AdMaterial> materialTempList = mSplashModel.getMaterial_list();
                for (AdMaterial material : materialTempList) {
                    if (TextUtils.isEmpty(material.getUrl())) {
                        continue;
                    }

                    if (!checkStyle(material.getStyle_type())) {
                        continue;
                    }

                    if (material.getMaterial_type() == 1 || material.getMaterial_type() == 2) {
                        return material;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 判断素材样式是否与当前设备匹配
     */
    private boolean checkStyle(int style) {
        // Style 1 fits every device; 4 fits phone portrait, 2 phone landscape, 5 non-phone
        // portrait and 3 non-phone landscape. A tablet held sideways with materials styled 4 then
        // 3 skips the first and gets the second.
        if (style == 1) {
            return true;
        } else if ((AppUtils.isPhone(context)) && (AppUtils.isPortrait(context)) && style == 4) {
            return true;
        } else if ((AppUtils.isPhone(context)) && (!AppUtils.isPortrait(context)) && style == 2) {
            return true;
        } else if ((!AppUtils.isPhone(context)) && (AppUtils.isPortrait(context)) && style == 5) {
            return true;
        } else if ((!AppUtils.isPhone(context)) && (!AppUtils.isPortrait(context)) && style == 3) {
            return true;
        }

        return false;
    }


    private ImageHandle getPicture(String url) {
        return getPicture(context, url);
    }

    /**
     * Takes its own context so preloadImageToMem can use the one passed to it instead of the field
     * set by init.
     */
    private ImageHandle getPicture(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        ImageHandle handle = ImageManager.getInstance().getImageHandle(context.getApplicationContext(), ImageTask.ImageType.kOrdinaryUri, url);

        return handle;

    }


    /**
     * parseSplashConfig ignores the result; it is true only when the file is already cached, and
     * false when a download was started, the URL was empty or no handle came back.
     */
    private boolean checkPicture(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Logger.info("check picture:" + url);

        ImageHandle handle = getPicture(url);
        if (handle != null) {
            if (handle.isFileCached()) {
                Logger.info("has local file");

                //图片已经存在则不需要再进行缓存
                return true;
            }

            Logger.info("start download");
            handle.download(context.getApplicationContext(), false);
            Logger.info("download");
            reportLibInfo("downing pic");
        }

        return false;
    }

    private boolean videoDownLoadCompeleted(String url) {
        // Per-URL flag keyed by the 10-character file name; it becomes true only after the video
        // and its first frame were both saved.
        return AccountManager.getSettings().getPreferences().getBoolean(generateFileName(url), false);
    }

    private Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The first-frame JPEG lives at the video path plus img, as written by
        // downLoadSplashVideo.
        String filePath = generatePath(url) + "img";
        File file = new File(filePath);

        if (file.exists()) {
            return BitmapUtils.decodeFile(filePath, null);
        } else {
            return null;
        }
    }


    /**
     * 下载视频文件
     *
     * @return 是否已经下载完成
     */
    private boolean downLoadSplashVideo(final String url) {
        // Returns true only when the file and its completion flag already exist; otherwise it
        // starts an asynchronous download and returns false before that finishes.
        Logger.info("downLoadSplashVideo url: " + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String path = generatePath(url);

        // Both checks are needed: a file without the flag may be a partial download or one whose
        // frame extraction failed, so it is fetched again.
        if (fileIsExists(path) && videoDownLoadCompeleted(url)) {
            Logger.info("file has exist, " + path);

            return true;
        }
        Logger.info("file path=" + path);

        ApiClient client = ApiClient.getInstance(context);
        ProgressListenerHolder holder = new ProgressListenerHolder(url, client, path, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    Logger.info("downloadingFilesFromNetwork success url: " + url + " to:  " + path);
                    FileUtils.setReadable(path);

                    try {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        Bitmap bitmap;
                        try {
                            // The frame comes from the downloaded file, and the retriever is
                            // released even if reading it throws.
                            media.setDataSource(path);
                            bitmap = media.getFrameAtTime();
                        } finally {
                            media.release();
                        }
                        // Saved as JPEG at quality 30 beside the video; a later loadCache decodes
                        // it through getBitmap.
                        BitmapUtils.saveBitmap(bitmap, new File(path + "img"), Bitmap.CompressFormat.JPEG, 30);

                        // Flags are set only after the frame is saved, so a frame error leaves the
                        // video counted as not downloaded.
                        AccountManager.getSettings().getPreferences().edit().putBoolean(generateFileName(url), true).apply();
                        AccountManager.getSettings().getPreferences().edit().putBoolean(VIDEO_TAG, true).apply();
                        reportLibInfo("save video load succ");

                    } catch (Exception exception) {
                        Logger.info("save video frame error " + exception.toString());
                        reportLibInfo("save video frame error " + exception.toString());
                    }

                } else {
                    reportLibInfo("down video load error");
                    Logger.info("downloadingFilesFromNetwork fail url: " + url + " to: " + path + " error: " + task.response.getErrorMessage());

                    // A failed download clears the per-URL flag and VIDEO_TAG, so
                    // getSplashVideoUrl returns null for this URL.
                    AccountManager.getSettings().getPreferences().edit().putBoolean(generateFileName(url), false).apply();
                    AccountManager.getSettings().getPreferences().edit().putBoolean(VIDEO_TAG, false).apply();
                }
            }
        });
        holder.execute();

        return false;
    }

    /**
     * Any exception from the existence check counts as absent.
     */
    private boolean fileIsExists(String pathA) {
        try {
            File f = new File(pathA);
            if (!f.exists()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasRead() {
        return hasRead;
    }


    private String getCachePath() {
        // Per-user path: data directory, numeric user id, then SplashAd.dat with no separator, so
        // user 42 gives a name ending in 42SplashAd.dat.
        return AppEnv.getInstance().getUserDataDir() + AccountManager.getAccount().getUserId() + K_CACHE_FILE_NAME;
    }

    private void loadCache() {
        // Skipped for user id 0, in which case hasRead stays false and the listener is not called.
        final long uid = AccountManager.getAccount().getUserId();
        if (uid != 0) {
            final String path = getCachePath();
            parseSplashConfig(FileUtils.readJson(new File(path), DATA_CACHE_CHARSET), false);
            // Set, and the listener notified, after parsing whether or not a cached file was
            // found.
            hasRead = true;
            if (mSplashDataListener != null) {
                Logger.info("parseDataComplete");
                mSplashDataListener.parseDataComplete();
            }

        } else {
            Logger.info("account is null");
            reportLibInfo("account is null");
        }
    }

    public void releaseBitmapRes() {
        // After recycling, getVideoFirstFrame returns null until the next cache parse decodes the
        // frame again.
        if (mVideoFF != null) {
            mVideoFF.recycle();
            mVideoFF = null;
        }
    }

    public void reportLibInfo(String message) {
        NativeReporter.report(SPLASH_LIB_EVENT_REPORT, message);
    }

    private String generatePath(String url) {
        return AppEnv.getInstance().getCacheDir() + "splash/" + generateFileName(url);
    }

    private String generateFileName(String url) {
        // First 10 characters of the URL digest, so the same URL maps to the same file and flag
        // key on every run.
        return CharUtils.digest(url).substring(0, 10);
    }

    /**
     * Removes the per-user JSON cache, the splash_ad/ directory and the splash/ video directory.
     */
    private void deleteSplashInfo() {
        try {
            FileUtils.deleteFile(getCachePath());
            FileUtils.deleteDir(mFilePath, true);
            FileUtils.deleteDir(AppEnv.getInstance().getCacheDir() + "splash/", true);

            Logger.info("delete all splash files");
        } catch (Exception e) {
            Logger.info("delete file error " + e.getMessage());

        }
        // Cleared even if a deletion threw, so existSplashData turns false; the per-URL video
        // flags are left as they are.
        AccountManager.getSettings().getPreferences().edit().putBoolean(IMAGE_TAG, false).apply();
        AccountManager.getSettings().getPreferences().edit().putBoolean(VIDEO_TAG, false).apply();
    }

    private void saveCache(JSONObject root) {
        // Writes the server JSON unchanged so loadCache can parse it through the same path as a
        // network reply.
        FileUtils.writeJson(root, new File(getCachePath()), DATA_CACHE_CHARSET);
    }

    /**
     * Adds up direct file lengths and, through FileUtils.getDirSize, subdirectory sizes; a missing
     * path gives 0.
     */
    private long getFileSize(String path) {
        File f = new File(path);
        long size = 0;
        if (!f.exists()) {
            return 0;
        }
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + FileUtils.getDirSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * Stores the image URL, and a logo URL when a logo handle exists, only while no downloaded
     * video path is available; once getSplashVideoUrl returns a path, both stored URLs are blanked
     * so preloadImageToMem loads nothing.
     */
    public void saveImageCacheInfoToSp(AdItem item) {
        SharedPreferences sp = context.getSharedPreferences(SPLASH_SP, Context.MODE_PRIVATE);

        if (TextUtils.isEmpty(getSplashVideoUrl())) {
            ImageHandle imageHandle = getSplashImagePicture();
            if (imageHandle != null) {
                sp.edit().putString(SP_BG_IMAGE, imageHandle.getUrl()).apply();
            }

            ImageHandle logoImageHandle = getSplashLogoPicture();
            if (logoImageHandle != null) {
                sp.edit().putString(SP_LOGO_IMAGE, logoImageHandle.getUrl()).apply();
            }
        } else {
            sp.edit().putString(SP_BG_IMAGE, "").apply();
            sp.edit().putString(SP_LOGO_IMAGE, "").apply();
        }

    }

    public void preloadImageToMem(Context context) {
        // Reads only the stored URLs, so it can warm ImageManager's copy before any JSON is
        // parsed; blank entries are skipped.
        SharedPreferences sp = context.getSharedPreferences(SPLASH_SP, Context.MODE_PRIVATE);
        String bgUrl = sp.getString(SP_BG_IMAGE, "");
        if (!TextUtils.isEmpty(bgUrl)) {
            ImageHandle handle = getPicture(context, bgUrl);
            if (handle != null) {
                handle.loadBitmap();
            }
        }

        String logoUrl = sp.getString(SP_LOGO_IMAGE, "");
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageHandle handle = getPicture(context, logoUrl);
            if (handle != null) {
                handle.loadBitmap();
            }
        }


    }


}
