package app.vendor.push;

import android.app.Application;
import android.content.Context;

/**
 * Registers the app with the phone maker's push service, and unregisters it. No maker's push SDK
 * is part of this build: the registration state is recorded here, and a token arrives only
 * through ThirdPushManager.onTokenReceived.
 */
public class ThirdPushRegistrar {
    private static final String PREFS = "third_push";

    public static void register(Application application) {
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("registered", PushDeviceHelper.isThirdPushSupported()).apply();
    }

    public static void unregister(Application application) {
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("registered", false).apply();
    }
}
