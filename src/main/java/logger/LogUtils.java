package logger;

import com.obvalia.utils.Logger;

/** Tagged debug lines through the app's Logger. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }
}
