package cn.cydevex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The client configuration the server hands the app (with its answers), kept on the device, and
 * the device id the app's requests carry.
 */
public class ClientConfig {

    private static final String PREFS = "client_config";
    private static final String KEY_CONFIG = "config";

    public static String getDeviceId() {
        return AccountManager.getDeviceInfo().getDeviceId();
    }

    /**
     * Keeps the server's configuration: replace drops the keys kept before, otherwise the new keys
     * are merged into them.
     */
    public static void update(JSONObject config, boolean replace) {
        Context context = AppContextHolder.getContext();
        if (context == null || config == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONObject stored = new JSONObject();
        if (!replace) {
            try {
                stored = new JSONObject(prefs.getString(KEY_CONFIG, "{}"));
            } catch (JSONException ignored) {
                // a damaged copy is replaced
            }
        }
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                stored.put(key, config.get(key));
            } catch (JSONException ignored) {
            }
        }
        prefs.edit().putString(KEY_CONFIG, stored.toString()).apply();
    }
}
