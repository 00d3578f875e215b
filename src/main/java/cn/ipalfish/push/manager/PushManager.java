package cn.ipalfish.push.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import common.push.client.PushConnection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers this install with the app's push route server: at start it posts the package and
 * device id to the register url, and, the first time, reports the install id to the install url.
 */
public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "push_manager";
    private static final String KEY_INSTALL_REPORTED = "install_reported";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Set by the app once init has run. */
    public static boolean initialized = false;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    public static void init(Context context, String packageName, String deviceId,
                            String registerUrl, String reportInstallIdUrl) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (client == null) {
            client = new OkHttpClient();
        }
        executor.execute(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("package", packageName);
                body.put("device_id", deviceId);
            } catch (JSONException ignored) {
            }
            post(registerUrl, body);
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!prefs.getBoolean(KEY_INSTALL_REPORTED, false) && post(reportInstallIdUrl, body)) {
                prefs.edit().putBoolean(KEY_INSTALL_REPORTED, true).apply();
            }
        });
        // the push service's connection: the messages of this device reach PushReceiver from now on
        PushConnection.start(appContext, registerUrl, deviceId);
    }

    private static boolean post(String url, JSONObject body) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(body.toString(), JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            Log.w(TAG, "post " + url + " failed: " + e);
            return false;
        }
    }
}
