/*
 * Downloads resource files named by the online config into the cache directory and tells listeners
 * when a country, bank or location download finishes. It subscribes to the base config in its
 * constructor, so every config update runs downloadAll again. Each file is named after its md5,
 * and a name already in the cache is skipped, so only new or deleted files are fetched. Listeners
 * such as CountryManager then read the file through getCountryFile, which rebuilds the same path
 * from the current config.
 */
package com.alvevel.phonics.country;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.w.OnlineConfigManager;

import app.http.client.HttpTask;
import app.http.client.ProgressListenerHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class ResourceUpdater implements OnlineConfigManager.ChangeListener {

    public enum ResourceType {
        kCountry, kBank, kLocation, kDifficulty
    }

    public interface ResourceListener {
        void onResourceDownloaded(ResourceType type);
    }

    private final HashSet<ResourceListener> listeners;

    public ResourceUpdater() {
        listeners = new HashSet<>();
        AppGlobals.getBaseConfig().addListener(this);
    }

    /**
     * Path is cachePath + md5 + ".txt"; for example, md5 "abc" gives cachePath + "abc.txt". A
     * missing "bank" object or an empty md5 gives null, and downloadBank then does nothing.
     */
    private String getBankFilePath() {
        JSONObject bankObj = AppGlobals.getBaseConfig().getResource().optJSONObject("bank");
        if (null == bankObj) {
            return null;
        }
        String md5 = bankObj.optString("md5");
        if (null == md5 || md5.isEmpty()) {
            return null;
        }
        return AppGlobals.getSettingsManager().getCachePath() + md5 + ".txt";
    }

    private String getBankUrl() {
        JSONObject bankObj = AppGlobals.getBaseConfig().getResource().optJSONObject("bank");
        if (null == bankObj) {
            return null;
        }
        return bankObj.optString("url");
    }

    /**
     * Builds the country path by the same rule as the bank path, and getCountryFile depends on it
     * to find the downloaded file.
     */
    private String getCountryFilePath() {
        JSONObject countryObj = AppGlobals.getBaseConfig().getResource().optJSONObject("country");
        if (null == countryObj) {
            return null;
        }
        String md5 = countryObj.optString("md5");
        if (null == md5 || md5.isEmpty()) {
            return null;
        }
        return AppGlobals.getSettingsManager().getCachePath() + md5 + ".txt";
    }

    private String getCountryUrl() {
        JSONObject countryObj = AppGlobals.getBaseConfig().getResource().optJSONObject("country");
        if (null == countryObj) {
            return null;
        }
        return countryObj.optString("url");
    }

    private String getLocationFilePath() {
        JSONObject locationObj = AppGlobals.getBaseConfig().getResource().optJSONObject("location");
        if (null == locationObj) {
            return null;
        }
        String md5 = locationObj.optString("md5");
        if (null == md5 || md5.isEmpty()) {
            return null;
        }
        return AppGlobals.getSettingsManager().getCachePath() + md5 + ".txt";
    }

    private String getLocationUrl() {
        JSONObject locationObj = AppGlobals.getBaseConfig().getResource().optJSONObject("location");
        if (null == locationObj) {
            return null;
        }
        return locationObj.optString("url");
    }

    private void notifyListeners(ResourceType type) {
        // Iterates over a copy so a listener may register another listener during its callback
        // without a ConcurrentModificationException from the HashSet.
        ArrayList<ResourceListener> copiedListeners = new ArrayList<>(listeners);
        for (ResourceListener listener : copiedListeners) {
            listener.onResourceDownloaded(type);
        }
    }

    public void addListener(ResourceListener listener) {
        listeners.add(listener);
    }

    private void downloadBank() {
        String bankFilePath = getBankFilePath();
        String bankUrl = getBankUrl();
        if (null == bankFilePath || null == bankUrl) {
            return;
        }
        File bankFile = new File(bankFilePath);
        // The name comes from the md5, so an existing file means this version was already fetched;
        // a new md5 in the config gives a new name and a fresh download.
        if (bankFile.exists()) {
            return;
        }

        ProgressListenerHolder holder = new ProgressListenerHolder(bankUrl, AppGlobals.getNetworkManager(),
                bankFilePath, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                // httpTask is not examined, so the notification carries only the type.
                notifyListeners(ResourceType.kBank);
            }
        });
        holder.execute();
    }

    private void downloadCountry() {
        String countryFilePath = getCountryFilePath();
        String countryUrl = getCountryUrl();
        if (null == countryFilePath || null == countryUrl) {
            return;
        }
        File countryFile = new File(countryFilePath);
        if (countryFile.exists()) {
            return;
        }

        ProgressListenerHolder holder = new ProgressListenerHolder(countryUrl, AppGlobals.getNetworkManager(),
                countryFilePath, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                // CountryManager reloads on kCountry and deletes the file when it doesn't parse,
                // so the next downloadAll fetches it again.
                notifyListeners(ResourceType.kCountry);
            }
        });
        holder.execute();
    }

    /**
     * Downloads only when the file is missing, as the typed methods do, but the finish callback is
     * empty, so no listener hears about these files.
     */
    private void downloadFileIfMissing(String path, String url) {
        if (null == path || null == url) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            return;
        }

        ProgressListenerHolder holder = new ProgressListenerHolder(url, AppGlobals.getNetworkManager(),
                path, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {

            }
        });
        holder.execute();
    }

    private void downloadLocation() {
        String locationFilePath = getLocationFilePath();
        String locationUrl = getLocationUrl();
        if (null == locationFilePath || null == locationUrl) {
            return;
        }
        File locationFile = new File(locationFilePath);
        if (locationFile.exists()) {
            return;
        }

        ProgressListenerHolder holder = new ProgressListenerHolder(locationUrl, AppGlobals.getNetworkManager(),
                locationFilePath, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                notifyListeners(ResourceType.kLocation);
            }
        });
        holder.execute();
    }

    private void downloadWebviewImages() {
        // The config value is both the url to fetch and, through ImagePathHelper, the source of
        // the cache name; a missing key gives null, which turns getImagePath and
        // downloadFileIfMissing into no-ops.
        String key = AppGlobals.getBaseConfig().getStringOrDefault("tab_webview_image", null);
        String path = ImagePathHelper.getImagePath(key);
        downloadFileIfMissing(path, key);

        key = AppGlobals.getBaseConfig().getStringOrDefault("tab_webview_image_selected", null);
        path = ImagePathHelper.getImagePath(key);
        downloadFileIfMissing(path, key);
    }

    /**
     * Returns a File for the current md5 whether or not it has been downloaded yet, or null when
     * the config gives no country md5.
     */
    public File getCountryFile() {
        String path = getCountryFilePath();
        if (null != path) {
            return new File(path);
        }
        return null;
    }

    /**
     * Each step checks its own config entry and file, so a missing entry skips only that resource.
     */
    public void downloadAll() {
        downloadCountry();
        downloadBank();
        downloadLocation();
        downloadWebviewImages();
    }

    @Override
    public void onConfigUpdated() {
        downloadAll();
    }
}
