/*
 * Fetches the /profile/config ARouter provider that exposes a profile limit.
 */
package com.alvevel.business.service.profile;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.utils.Logger;

public class ProfileConfigHelper {

    public interface IProfileConfig extends IProvider {

        int getProfileLimit();
    }

    public static IProfileConfig getProfileConfig() {
        IProfileConfig config = (IProfileConfig) ARouter.getInstance().build("/profile/config").navigation();
        // The lookup runs on every call; a null provider is logged and returned as is, so callers
        // must check it.
        if (config == null) {
            Logger.error("should pronounce service /profile/config");
        }
        return config;
    }
}
