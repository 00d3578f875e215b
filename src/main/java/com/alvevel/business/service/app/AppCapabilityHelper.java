/*
 * Defines an ARouter provider for app-level actions (scheduling, pending intents, opening screens
 * or URLs, clearing cache) and fetches it by the /app/capability path.
 */
package com.alvevel.business.service.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.utils.Logger;

import org.json.JSONObject;

public class AppCapabilityHelper {

    public interface IAppCapability extends IProvider {
        void scheduleAt(Context context, long time);

        PendingIntent createPendingIntent(Context context);

        void openWithParams(Activity activity, JSONObject params);

        void openUrl(Activity activity, String url);

        void clearCache();
    }

    /**
     * Unlike the holder-based helpers, this navigates on every call, so each call repeats the
     * ARouter lookup; a null result is only logged and then returned.
     */
    public static IAppCapability getCapability() {
        IAppCapability service = (IAppCapability) ARouter.getInstance().build("/app/capability").navigation();
        if (service == null) {
            Logger.error("should pronounce service /app/capability");
        }
        return service;
    }
}
