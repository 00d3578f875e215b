package screen;

import com.obvalia.utils.DeviceUtils;

/** Screen-size facts for layouts: a large screen is a tablet's. */
public final class LayoutConfig {
    private LayoutConfig() {
    }

    public static boolean isLargeScreen() {
        return DeviceUtils.isPad();
    }
}
