package lib.common.config;

import com.alvevel.phonics.base.w.OnlineConfigManager;

/** On/off switches of the online config ("true" is on). */
public final class RemoteSwitch {

    private RemoteSwitch() {
    }

    public static void query(String key, SwitchCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(key, OnlineConfigManager.getInstance().getBoolean(key, false));
        } catch (RuntimeException e) {
            callback.onError(key);
        }
    }
}
