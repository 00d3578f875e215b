package poster;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the device can make a photo poster (it has a camera). */
public final class PosterSupport {

    private PosterSupport() {
    }

    public static boolean isSupported(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
