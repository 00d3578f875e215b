/*
 * Gives access to the base urls registered under "/app/hardcode/baseurl", looked up once on first
 * use.
 */
package app.net;

import com.obvalia.utils.Logger;

import app.service.ServiceManager;

public class BaseUrlService  {

    public interface BaseUrls {
        String getApiUrl();
        String getWebUrl();
    }

    private static class BaseUrlHolder {
        /**
         * The holder class delays the lookup until getService first runs, then keeps the result
         * for good, even when it is null.
         */
        private static final BaseUrls service = (BaseUrls) ServiceManager.getValue("/app/hardcode/baseurl");
    }

    public static BaseUrls getService() {
        BaseUrls service = BaseUrlHolder.service;
        if (service == null){
            Logger.warn("should pronounce service /app/hardcode/baseurl");
        }
        return service;
    }
}
