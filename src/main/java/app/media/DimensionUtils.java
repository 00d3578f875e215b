package app.media;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Reads dimension and colour resources with a context. */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
