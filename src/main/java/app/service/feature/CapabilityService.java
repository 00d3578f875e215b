/*
 * Exposes the capability callback put into ServiceManager under "/app/capability". getCapability
 * returns null when nothing is registered, and it throws ClassCastException if the stored value
 * has another type.
 */
package app.service.feature;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import app.service.ServiceManager;

import org.json.JSONObject;

public class CapabilityService {
    public interface CapabilityCallback {
        PendingIntent createIntent(Context context);

        void onOpen(Activity context, JSONObject json);
        void onClose();
        void onCount(Context context, long count);
        void onAction(Activity context, String data);
    }

    public static CapabilityCallback getCapability() {
        return (CapabilityCallback) ServiceManager.getValue("/app/capability");
    }
}
