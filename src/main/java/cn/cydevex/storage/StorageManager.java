package cn.cydevex.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders: made once at start under the app's files and cache folders.
 */
public class StorageManager {

    public static void init(Context context) {
        ensure(context.getFilesDir());
        ensure(context.getCacheDir());
        ensure(context.getExternalCacheDir());
    }

    private static void ensure(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
