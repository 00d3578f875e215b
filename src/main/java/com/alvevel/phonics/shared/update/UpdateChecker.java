/*
 * Asks the server whether a newer app version exists and reports the answer to one registered
 * callback. checkVersion sends the package name with an "_android" suffix, the current version
 * name and supportforce. onTaskFinish parses the reply, persists the update flag to shared
 * preferences and fills a VersionInfo only when an update is offered. The constructor loads the
 * last persisted flag, so canUpdate reflects the previous check until a new one finishes.
 */
package com.alvevel.phonics.shared.update;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.http.client.HttpManager;
import app.http.client.HttpTask;

import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.obvalia.utils.AppVersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker implements HttpTask.OnTaskFinishListener {
    public boolean canUpdate = false;
    private void loadCanUpdate() {
        final SharedPreferences prefs = AppGlobals.getSharedPreferences();
        canUpdate = prefs.getBoolean("CUM.can_update", false);
    }
    private void saveCanUpdate(boolean ret) {
        canUpdate = ret;
        final SharedPreferences prefs = AppGlobals.getSharedPreferences();
        prefs.edit().putBoolean("CUM.can_update", canUpdate).apply();
    }
    public static class VersionInfo {
        public String versionName;
        public String details;
        public String url;
        public String action;

        /**
         * Returns null when nothing is stored or the stored text is not valid JSON; absent keys
         * become empty strings.
         */
        public static VersionInfo loadSaved() {
            final SharedPreferences prefs = AppGlobals.getSharedPreferences();
            String data = prefs.getString("CUM.ver_data", "");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject obj = new JSONObject(data);
                    VersionInfo info = new VersionInfo();
                    info.versionName = obj.optString("ver_name");
                    info.details = obj.optString("details");
                    info.url = obj.optString("url");
                    info.action = obj.optString("action");
                    return info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Uses the same keys that loadSaved reads; a null field is left out of the JSON, because
         * putting null removes the key.
         */
        public void save() {
            JSONObject object = new JSONObject();
            try {
                object.put("ver_name", versionName);
                object.put("details", details);
                object.put("url", url);
                object.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final SharedPreferences prefs = AppGlobals.getSharedPreferences();
            prefs.edit().putString("CUM.ver_data", object.toString()).apply();
        }
    }
    public UpdateChecker() {
        loadCanUpdate();
    }

    public interface UpdateCallback {
        void onResult(boolean success, boolean needUpdate, VersionInfo info, String fail);
    }

    public void checkVersion() {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("product", AppController.instance().getApplication().getPackageName() + "_android");
            paramObj.put("ver", AppVersionUtils.getVersionName(AppController.instance().getApplication()));
            paramObj.put("supportforce", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This object is the finish listener, so the reply arrives in onTaskFinish.
        NetworkConfig.createRequest("/appconfig/version_check", paramObj, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpManager.HttpResult result = task.response;

        boolean hasUpdate = false;
        VersionInfo info = null;
        // A failed request keeps the previously saved flag and reports needUpdate as false with a
        // null info.
        if (result.success) {
            final JSONObject obj = result.data;

            hasUpdate = obj.optBoolean("update");
            saveCanUpdate(hasUpdate);
            if (hasUpdate) {
                info = new VersionInfo();
                // The server keys ver, detail and link map to versionName, details and url; the
                // reply is not saved here, and callers persist it with save.
                info.versionName = obj.optString("ver");
                info.details = obj.optString("detail");
                info.url = obj.optString("link");
                info.action = obj.optString("action");
            }
        }

        // Without a listener, the result is only persisted, not delivered.
        if (null != listener) {
            listener.onResult(result.success, hasUpdate, info, result.getErrorMessage());
        }
    }

    private UpdateCallback listener;
    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }
}
