/*
 * Looks up the level provider under "/profile/config" on every call, so a later registration is
 * picked up; when it is missing, the lookup logs and returns null.
 */
package app.service.profile;

import com.obvalia.utils.Logger;

import app.service.ServiceManager;

public class ProfileConfig {
    public interface LevelProvider {
        int getLevel();
    }

    public static LevelProvider getConfig() {
        LevelProvider provider = (LevelProvider) ServiceManager.getValue("/profile/config");
        if (provider == null) {
            Logger.log("should pronounce service /profile/config");
        }

        return provider;
    }
}
