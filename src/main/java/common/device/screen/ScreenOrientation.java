package common.device.screen;

import android.content.res.Configuration;
import android.content.res.Resources;

/** The device's current orientation. */
public final class ScreenOrientation {

    private ScreenOrientation() {
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
