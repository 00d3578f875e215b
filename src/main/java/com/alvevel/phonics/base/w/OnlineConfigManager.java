/*
 * Keeps a remotely fetched app configuration as JSON, cached on disk and loaded into memory when
 * the singleton is first created. fetchFromServer sends the cached version, and onTaskFinish
 * applies a response whose version differs, writes it back to the file and notifies every
 * registered ChangeListener. applyConfig makes sure config and resource are non-null objects, so
 * the getters can read keys without null checks.
 */
package com.alvevel.phonics.base.w;

import android.text.TextUtils;

import app.http.client.HttpTask;

import com.alvevel.phonics.base.BaseGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.obvalia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class OnlineConfigManager implements HttpTask.OnTaskFinishListener {
  /**
   * Version of the applied configuration; 0 when none was loaded.
   */
  private int version;
  private JSONObject config;
  private JSONObject resource;
  /**
   * A HashSet, so adding the same listener twice registers it once.
   */
  private final HashSet<ChangeListener> listeners = new HashSet<>();

  private static class InstanceHolder {
    /**
     * The holder class makes the instance, and with it the file read, happen on the first
     * getInstance call.
     */
    private final static OnlineConfigManager instance = new OnlineConfigManager();
  }

  private JSONObject getConfig() {
    return config;
  }

  private String getConfigFilePath() {
    return BaseGlobals.getImageLoader().getDataDir() + "OnlineConfig.dat";
  }

  private String getGovLogoUrl(int naviPosY, int index) {
    return getConfig().optString("gov_logo_url_" + naviPosY + "_" + index);
  }

  public static OnlineConfigManager getInstance() {
    return InstanceHolder.instance;
  }

  private void loadFromFile() {
    String path = getConfigFilePath();
    // The file is read and written as GBK text, so both sides must keep the same charset.
    JSONObject object = FileUtils.readJson(new File(path), "GBK");
    applyConfig(object);
  }

  private void applyConfig(JSONObject obj) {
    // A null object keeps the current fields; missing sections become empty objects.
    if (null != obj) {
      version = obj.optInt("version");
      config = obj.optJSONObject("config");
      resource = obj.optJSONObject("resource");
    }
    if (null == config) {
      config = new JSONObject();
    }
    if (null == resource) {
      resource = new JSONObject();
    }
  }

  private void saveToFile(JSONObject config) {
    String path = getConfigFilePath();
    FileUtils.writeJson(config, new File(path), "GBK");
  }

  private OnlineConfigManager() {
    loadFromFile();
  }

  public String getAdSpaceValue(String key, String defaultVaue) {
    try {
      OnlineConfigManager state = OnlineConfigManager.getInstance();
      String adspaceTag = state.getString("ad_space_association_titles");

      // The value is a comma-separated list of "key-value" items; a missing list or key returns
      // the default at once.
      if (TextUtils.isEmpty(adspaceTag) || !adspaceTag.contains(key + "-")) {
        //找不到名称，返回默认值
        return defaultVaue;
      }

      String splitSign = ",";

      String[] items = adspaceTag.split(splitSign);
      int size = items == null ? 0 : items.length;
      for (int i = 0; i < items.length; i++) {
        if (items[i].contains(key + "-")) {
          // Example: with "home-12,detail-34" and key "detail", the second item matches and "34"
          // is returned; matching uses contains, so the first item holding "detail-" anywhere
          // wins, and an item with nothing after the dash throws and yields the default.
          return items[i].split("-")[1];
        }
      }
    } catch (Exception e){
      e.printStackTrace();
    }

    return defaultVaue;
  }

  public boolean getBoolean(String key, boolean defValue) {
    String v = getStringOrDefault(key, String.valueOf(defValue));
    // Only the exact text "true" counts; "TRUE", "1" or other values give false, and an absent key
    // falls back to defValue.
    return TextUtils.equals(v, "true");
  }

  public int getInt(String key, int defValue) {
    return getConfig().optInt(key, defValue);
  }

  public String getString(String key) {
    return getConfig().optString(key);
  }

  public String getStringOrDefault(String key, String defValue) {
    return getConfig().optString(key, defValue);
  }

  /**
   * Icon url of a conversation category, config key "category_avatar_<category>"; "" when unset.
   */
  public String getCategoryAvatar(int category) {
    return getConfig().optString("category_avatar_" + category);
  }

  /**
   * Level badge url of a vip type, config key "level_icon_<vipType>"; "" when unset.
   */
  public String getLevelIcon(int vipType) {
    return getConfig().optString("level_icon_" + vipType);
  }

  public String getDefaultGovLogoUrl(int index) {
    // Uses row 0, so index 2 reads the key "gov_logo_url_0_2".
    return getGovLogoUrl(0, index);
  }

  public void addListener(ChangeListener listener) {
    listeners.add(listener);
  }

  public JSONObject getResource() {
    return resource;
  }

  @Override
  public synchronized void onTaskFinish(HttpTask task) {
    JSONObject result = task.response.data;
    if (task.response.success && null != result) {
      // A response without a version defaults to the current one and is ignored like an unchanged
      // version; version 0 is ignored too.
      int ver = result.optInt("version", version);
      if (version != ver && ver != 0) {
        applyConfig(result);
        // The whole response is saved, in the same shape loadFromFile expects.
        saveToFile(result);
        // Iterating over a copy lets a listener add or remove listeners from inside
        // onConfigUpdated.
        for (ChangeListener listener : new ArrayList<>(listeners)
        ) {
          listener.onConfigUpdated();
        }
      }
    }
  }

  public interface ChangeListener {
    void onConfigUpdated();
  }

  public void removeListener(ChangeListener listener) {
    listeners.remove(listener);
  }

  public void fetchFromServer() {
    JSONObject reqParam = new JSONObject();
    NetworkConfig.sendLog(reqParam);

    try {
      // The cached version goes with the request; if put fails it is only logged and the request
      // is still sent.
      reqParam.put("version", version);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // This object is passed as the listener, so the result comes back through onTaskFinish.
    NetworkConfig.createRequest("/appconfig/phonics/get", reqParam, this);
  }
}
