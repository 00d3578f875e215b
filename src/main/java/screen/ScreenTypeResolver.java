package screen;

import android.content.Context;
import android.content.res.Configuration;

/** Tells the screen type of a device: a tablet has a smallest width of 600dp or more. */
public final class ScreenTypeResolver {

    private ScreenTypeResolver() {
    }

    public static ScreenType screenType(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp < 600) {
            return ScreenType.FOR_PHONE;
        }
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ScreenType.FOR_PAD_LANDSPACE : ScreenType.FOR_PAD;
    }
}
