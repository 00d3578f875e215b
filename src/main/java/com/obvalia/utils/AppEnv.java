package com.obvalia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. Every path ends with a separator and is created on first use.
 * Internal folders live under the app's files/cache dirs; the storage root is the app's
 * external files dir when there is one, else the internal files dir.
 */
public class AppEnv {
    private static AppEnv instance;

    public static synchronized AppEnv getInstance() {
        if (instance == null) {
            instance = new AppEnv();
        }
        return instance;
    }

    public static AppEnv instance() {
        return getInstance();
    }

    public static AppEnv current() {
        return getInstance();
    }

    public static AppEnv getStorage() {
        return getInstance();
    }

    private Context context() {
        return AppContextHolder.getContext();
    }

    private static String dir(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public String getInternalDir() {
        return dir(context().getFilesDir());
    }

    public String getFileDir() {
        return getInternalDir();
    }

    public String getCacheDir() {
        return dir(context().getCacheDir());
    }

    public String getCachePath() {
        return getCacheDir();
    }

    public String cacheDirPath() {
        return getCacheDir();
    }

    public String getAudioDir() {
        return dir(new File(context().getFilesDir(), "audio"));
    }

    /** The folder of voice recordings (the same as the audio folder). */
    public String getRecordDir() {
        return getAudioDir();
    }

    /** The file the cover picture of a video being posted is written to before its upload. */
    public String getVideoCoverPath() {
        return getVideoCacheDir() + "cover.jpg";
    }

    public String getVideoCacheDir() {
        return dir(new File(context().getCacheDir(), "video"));
    }

    public String getDataDir() {
        return dir(new File(context().getFilesDir(), "data"));
    }

    public String getDataDirPath() {
        return getDataDir();
    }

    public String getDataPath() {
        return getDataDir();
    }

    public String getUserDataDir() {
        return dir(new File(context().getFilesDir(), "user"));
    }

    /**
     * Null when no external storage is mounted.
     */
    public String getExternalDir() {
        return dir(context().getExternalFilesDir(null));
    }

    public String getStorageDir() {
        String external = getExternalDir();
        return external != null ? external : getInternalDir();
    }

    public String storageRoot() {
        return getStorageDir();
    }

    public String getDownloadPath() {
        return dir(new File(getStorageDir(), "download"));
    }

    public String getPicturePath() {
        return dir(new File(getStorageDir(), "picture"));
    }

    public String getVideoDir() {
        return dir(new File(getStorageDir(), "video"));
    }

    /**
     * Where photos and videos taken in the app go; null when no external storage is mounted.
     */
    public String getMediaDir() {
        return dir(context().getExternalFilesDir(Environment.DIRECTORY_DCIM));
    }

    /**
     * The system camera folder (DCIM/Camera).
     */
    public String getCameraDir() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return dcim == null ? null : new File(dcim, "Camera").getAbsolutePath() + File.separator;
    }

    public String getAlbumDir() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return dir(pictures);
    }
}
