// Stand-in for the analytics SDK's start-up entry (not served by any registry), in the shape the
// app calls it: a(new b_3(context, appKey, channel)) starts analytics with that configuration,
// a(false) switches its own crash catching off. It records what it is given.
package com.d.a;

import android.content.Context;

public class b_2 {
    private static volatile b_3 config;
    private static volatile boolean catchCrashes = true;

    public static class b_3 {
        public final String appKey;
        public final String channel;

        public b_3(Context context, String appKey, String channel) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void a(b_3 c) {
        config = c;
        com.umeng.analytics.MobclickAgent.records.add("start " + (c == null ? null : c.appKey + " " + c.channel));
    }

    public static void a(boolean catchUncaughtExceptions) {
        catchCrashes = catchUncaughtExceptions;
    }

    public static b_3 getConfig() {
        return config;
    }

    public static boolean isCatchingCrashes() {
        return catchCrashes;
    }
}
