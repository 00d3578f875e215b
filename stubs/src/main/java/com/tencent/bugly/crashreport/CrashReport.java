// Stand-in for Bugly crash reports (not served by any registry): records the set-up, the user id
// and every crash the process's default handler sees. CrashHandleCallback is the type the app's
// handler extends. Nothing is sent anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CrashReport {
    /** Recorded crashes: type, message and the callback's extra fields. */
    public static final List<String> crashes = Collections.synchronizedList(new ArrayList<>());
    private static volatile String userId;
    private static volatile String appId;
    private static volatile UserStrategy strategy;

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                      String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            this.appChannel = channel;
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            this.appVersion = version;
            return this;
        }

        public UserStrategy setAppPackageName(String packageName) {
            this.appPackageName = packageName;
            return this;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppPackageName() {
            return appPackageName;
        }
    }

    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy s) {
        appId = id;
        strategy = s;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            record(error);
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }

    /** Records a crash as the installed handler does; callable directly for caught errors. */
    public static void postCatchedException(Throwable error) {
        record(error);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAppId() {
        return appId;
    }

    private static void record(Throwable error) {
        crashes.add(error.getClass().getName() + ": " + error.getMessage() + " user=" + userId);
    }
}
