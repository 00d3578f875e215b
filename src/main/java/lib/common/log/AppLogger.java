package lib.common.log;

import com.obvalia.utils.Logger;

/** Tagged debug lines through the app's Logger. */
public final class AppLogger {
    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }
}
