package cn.cydevex.env;

import android.content.Context;

import com.obvalia.utils.AppContextHolder;

import java.io.File;

/**
 * Forgets what belongs to the server environment the app used before a switch: the web views'
 * cookies and the app's cached answers and files. The app restarts afterwards.
 */
public class EnvReset {

    public static void reset() {
        try {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        } catch (RuntimeException ignored) {
            // no web view on this device
        }
        try {
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookies(null);
        } catch (RuntimeException | LinkageError ignored) {
            // the X5 core is not loaded
        }
        Context context = AppContextHolder.getContext();
        if (context != null) {
            deleteContents(context.getCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
