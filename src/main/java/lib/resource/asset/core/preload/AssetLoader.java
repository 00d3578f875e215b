package lib.resource.asset.core.preload;

import android.content.Context;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's assets (game shaders, sounds, videos) for code that has no context at hand.
 * A view or activity calls init (or load / preload) with its context once; the application
 * context is kept. Reads before that, or of a missing asset, answer null.
 */
public final class AssetLoader {
    private static Context appContext;

    private AssetLoader() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void load(Context context) {
        init(context);
    }

    public static void preload(Context context) {
        init(context);
    }

    public static Context getContext() {
        return appContext;
    }

    /** The asset's stream, or null when it cannot be opened. */
    public static InputStream open(String path) {
        if (appContext == null || path == null) {
            return null;
        }
        try {
            return appContext.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readText(String path) {
        if (appContext == null || path == null) {
            return null;
        }
        try (InputStream in = appContext.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAsset(String path) {
        return readText(path);
    }

    /** dp to pixels with the current display density. */
    public static int dp(float dp) {
        if (appContext == null) {
            return (int) dp;
        }
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                appContext.getResources().getDisplayMetrics()) + 0.5f);
    }
}
