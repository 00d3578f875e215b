package com.obvalia.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders: data (internal files), cache, pictures, voice and temp files, and the
 * external files folder. Every path ends with "/" and is created when first asked for.
 */
public class PathManager {

    private static final PathManager INSTANCE = new PathManager();

    private Context context;

    public static PathManager getInstance() {
        return INSTANCE;
    }

    public static PathManager instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context context() {
        if (context == null) {
            throw new IllegalStateException("PathManager.init was not called");
        }
        return context;
    }

    private static String dir(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = file.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    public String getDataDir() {
        return dir(context().getFilesDir());
    }

    public String getCacheDir() {
        return dir(context().getCacheDir());
    }

    /** The app's external files folder, or null when there is no external storage. */
    public String getExternalDir() {
        return dir(context().getExternalFilesDir(null));
    }

    public String getPictureDir() {
        return dir(new File(context().getFilesDir(), "picture"));
    }

    public String getVoiceDir() {
        return dir(new File(context().getFilesDir(), "voice"));
    }

    public String getTempPath() {
        return dir(new File(context().getCacheDir(), "temp"));
    }
}
