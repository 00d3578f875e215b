/*
 * Holds a versioned online configuration with "config" and "resource" sections. The singleton's
 * constructor loads the last copy saved as a GBK JSON file in the data directory. As an HTTP
 * finish listener, it replaces and saves both sections when a successful response carries a
 * different non-zero version, then notifies its listeners. Readers query the config section
 * through getInt and getString, and ResourceManager reads the resource section.
 */
package com.alvevel.business.util.onlineconfig;

import app.http.client.ApiClient;
import app.http.client.HttpTask;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

@Deprecated
public class OnlineConfigManager implements HttpTask.OnTaskFinishListener {

    /**
     * Stays 0 when no saved file or version exists, so the first valid nonzero version from the
     * server is always applied.
     */
    private int version;

    private JSONObject config;

    private JSONObject resource;

    private final HashSet<OnlineConfigListener> listeners = new HashSet<>();

    /**
     * Reached only through the holder, so the file is read once, on the first getInstance call.
     */
    private OnlineConfigManager() {
        loadLocalConfig();
    }

    private JSONObject getConfig() {
        return config;
    }

    private String getConfigFilePath() {
        return AppInstanceHolder.getInstance().getPathManager().getDataDir() + "OnlineConfig.dat";
    }

    public static OnlineConfigManager getInstance() {
        return OnlineConfigHolder.instance;
    }

    private void loadLocalConfig() {
        String path = getConfigFilePath();
        JSONObject object = FileUtils.readJsonObject(new File(path), "GBK");

        applyConfig(object);
    }

    /**
     * A null object keeps the current sections. A non-null one replaces all three, and a missing
     * section becomes an empty JSONObject, so getters query an empty object rather than null.
     */
    private void applyConfig(JSONObject object) {
        if (object != null) {
            this.version = object.optInt("version");
            this.config = object.optJSONObject("config");
            this.resource = object.optJSONObject("resource");
            Logger.info("mConfig is " + this.config);
        }
        if (this.config == null) {
            this.config = new JSONObject();
        }
        if (this.resource == null) {
            this.resource = new JSONObject();
        }
    }

    private void saveConfig(JSONObject object) {
        FileUtils.writeJsonObject(object, new File(getConfigFilePath()), "GBK");
    }

    public int getInt(String key, int defaultValue) {
        return getConfig().optInt(key, defaultValue);
    }

    public String getString(String key) {
        // Returns an empty string for a missing key, following optString.
        return getConfig().optString(key);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getConfig().optString(key, defaultValue);
    }

    public void addListener(OnlineConfigListener listener) {
        listeners.add(listener);
    }

    public JSONObject getResource() {
        return resource;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        ApiClient.HttpResult result = task.response;
        JSONObject object = result.data;
        if (result.success) {
            if (object != null) {
                //更新版本号
                int newVersion = object.optInt("version", version);
                Logger.debug("mVersion: " + version + ", version: " + newVersion);
                Logger.debug("object: " + object.toString());
                if (version != newVersion && newVersion != 0) {
                    applyConfig(object);
                    // The whole response is written, so the next launch's loadLocalConfig restores
                    // the same version and sections.
                    saveConfig(object);
                    // Iterates over a copy so a listener can register another listener during the
                    // callback without breaking the loop.
                    for (OnlineConfigListener listener : new ArrayList<>(listeners)) {
                        listener.onConfigUpdated();
                    }
                }
            }
        }
    }

    public interface OnlineConfigListener {

        void onConfigUpdated();
    }

    private static class OnlineConfigHolder {
        private static final OnlineConfigManager instance = new OnlineConfigManager();
    }
}
