package lib.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.utils.storage.ChannelInfo;

/**
 * The app's build-wide settings (product type, debug mode, set at start by AppController and
 * ApplicationLike) and, as an instance, its channel and preferences (see ChannelInfo).
 */
public class AppConfig extends ChannelInfo {
    /** Which product of the family this build is (AppController sets 5). */
    public static int productType;
    private static volatile boolean debugMode;

    public AppConfig(Context context) {
        super(context);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The settings are kept in the same preferences file. */
    public SharedPreferences getSettings() {
        return getPreferences();
    }
}
