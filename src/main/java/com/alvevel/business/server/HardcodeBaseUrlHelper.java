/*
 * Looks up, through ARouter, the provider registered at /app/hardcode/baseurl that supplies API
 * and web hosts, and caches it in a lazily loaded holder class.
 */
package com.alvevel.business.server;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.utils.Logger;

public class HardcodeBaseUrlHelper {

    // Resolved once, on first access.
    private static class BaseUrlHolder {
        private static final IHardCodeBaseUrl instance = (IHardCodeBaseUrl) ARouter.getInstance().build("/app/hardcode/baseurl").navigation();
    }

    public static IHardCodeBaseUrl getBaseUrl() {
        IHardCodeBaseUrl service = BaseUrlHolder.instance;
        // The holder keeps whatever the lookup returned, so a null is logged on every call and
        // returned as is; callers must handle it.
        if (service == null) {
            Logger.error("should pronounce service /app/hardcode/baseurl");
        }
        return service;
    }

    public interface IHardCodeBaseUrl extends IProvider {
        String getApiHost();

        String getWebHost();
    }
}
